package an.xml;

/**
 * Stand-in for the PDP's XML attribute (stubs/): a name and its typed value.
 */
public class XMLAttribute {

	private final String name;
	private final Object value;

	public XMLAttribute(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
