package pl.edu.icm.yadda.aas.usercatalog.service;

/**
 * Replacement of the outside user catalog service (stubs/): the error of a failed response.
 */
public class ResponseError {

	private final String mssg;
	private final Throwable exception;

	public ResponseError(String mssg, Throwable exception) {
		this.mssg = mssg;
		this.exception = exception;
	}

	public String getMssg() {
		return mssg;
	}

	public Throwable getException() {
		return exception;
	}
}
