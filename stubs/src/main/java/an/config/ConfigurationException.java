package an.config;

/**
 * Stand-in for the PDP's configuration exception (stubs/).
 */
public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
