package an.xacml;

/**
 * Stand-in for the PDP's PolicySyntaxException (stubs/).
 */
public class PolicySyntaxException extends Exception {
	private static final long serialVersionUID = 1L;

	public PolicySyntaxException(String message) {
		super(message);
	}

	public PolicySyntaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
