package an.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDP's XML element (stubs/): holds the attributes read from a parsed element.
 */
public class XMLElement {

	private final List<XMLAttribute> attributes = new ArrayList<XMLAttribute>();

	public List<XMLAttribute> getAttributes() {
		return attributes;
	}
}
