package an.xml;

/**
 * Stand-in for the PDP's XMLGeneralException (stubs/).
 */
public class XMLGeneralException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLGeneralException(String message) {
		super(message);
	}

	public XMLGeneralException(String message, Throwable cause) {
		super(message, cause);
	}
}
