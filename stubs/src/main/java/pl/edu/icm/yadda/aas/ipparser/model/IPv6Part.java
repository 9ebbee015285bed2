package pl.edu.icm.yadda.aas.ipparser.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the outside address-tree model (stubs/): an IPv6 tree node as the parser fills it.
 */
public class IPv6Part extends AbstractPart implements IIPv6Part {

	private final Map<String, IIPv6Part> children = new HashMap<String, IIPv6Part>();

	public Map<String, IIPv6Part> getChildren() {
		return children;
	}
}
