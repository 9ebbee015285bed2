package pl.edu.icm.yadda.aas.xacml.policy.builder;

/**
 * Replacement of the outside policy builder's exception (stubs/).
 */
public class PolicyBuilderException extends Exception {
	private static final long serialVersionUID = 1L;

	public PolicyBuilderException(String message) {
		super(message);
	}

	public PolicyBuilderException(String message, Throwable cause) {
		super(message, cause);
	}
}
