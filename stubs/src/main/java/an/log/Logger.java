package an.log;

/**
 * Stand-in for the PDP's logger (stubs/): hands each message on to slf4j.
 */
public class Logger {

	private final org.slf4j.Logger delegate;

	Logger(org.slf4j.Logger delegate) {
		this.delegate = delegate;
	}

	public void warn(String message, Throwable t) {
		delegate.warn(message, t);
	}
}
