package pl.edu.icm.yadda.service2.user.exception;

/**
 * Replacement of the outside user catalog (stubs/): an operation needs a domain and got none.
 */
public class DomainNotSpecifiedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DomainNotSpecifiedException(String message) {
		super(message);
	}
}
