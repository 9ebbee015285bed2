package an.xml;

/**
 * Stand-in for the PDP's XMLDataTypeMappingException (stubs/).
 */
public class XMLDataTypeMappingException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLDataTypeMappingException(String message) {
		super(message);
	}

	public XMLDataTypeMappingException(String message, Throwable cause) {
		super(message, cause);
	}
}
