package pl.edu.icm.yadda.service2.user.exception;

/**
 * Replacement of the outside user catalog (stubs/): a token was not accepted, with the reason.
 */
public class TokenVerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	/** why the token was not accepted */
	public enum Reason {
		NOT_FOUND, TOKEN_INVALID, FOUND_EXPIRED, FOUND_INACTIVE
	}

	private final Reason reason;

	public TokenVerificationException(Reason reason, String message) {
		super(message);
		this.reason = reason;
	}

	public Reason getReason() {
		return reason;
	}
}
