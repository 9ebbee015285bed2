package an.xacml.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PDP's request context (stubs/): the request's attributes, id to string values.
 */
public class Request {

	private Map<String, List<String>> attributes = new HashMap<String, List<String>>();

	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, List<String>> attributes) {
		this.attributes = attributes;
	}
}
