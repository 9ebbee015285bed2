package an.xacml.context;

/**
 * Stand-in for the PDP's status (stubs/): a status code.
 */
public class Status {
	public static final Status OK = new Status("urn:oasis:names:tc:xacml:1.0:status:ok");

	private final String code;

	public Status(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
