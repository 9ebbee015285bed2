package pl.edu.icm.yadda.aas.usercatalog.service;

import java.util.List;

/**
 * Replacement of the outside user catalog service (stubs/): the answer to an effective attributes query.
 */
public class EffectiveAttributesResponse {

	private final List<String> list;
	private final ResponseError error;

	private EffectiveAttributesResponse(List<String> list, ResponseError error) {
		this.list = list;
		this.error = error;
	}

	/** @return an OK response carrying the given values */
	public static EffectiveAttributesResponse ok(List<String> list) {
		return new EffectiveAttributesResponse(list, null);
	}

	/** @return a failed response carrying the given error */
	public static EffectiveAttributesResponse failed(String mssg, Throwable exception) {
		return new EffectiveAttributesResponse(null, new ResponseError(mssg, exception));
	}

	public boolean isOK() {
		return error == null;
	}

	/** @return the values, null when failed */
	public List<String> getList() {
		return list;
	}

	/** @return the error, null when OK */
	public ResponseError getError() {
		return error;
	}
}
