package an.xacml.adapter;

/**
 * Stand-in for the PDP's data adapter exception (stubs/).
 */
public class DataAdapterException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataAdapterException(String message) {
		super(message);
	}
}
