package an.xacml;

/**
 * Stand-in for the PDP's IndeterminateException (stubs/).
 */
public class IndeterminateException extends Exception {
	private static final long serialVersionUID = 1L;

	public IndeterminateException(String message) {
		super(message);
	}

	public IndeterminateException(String message, Throwable cause) {
		super(message, cause);
	}
}
