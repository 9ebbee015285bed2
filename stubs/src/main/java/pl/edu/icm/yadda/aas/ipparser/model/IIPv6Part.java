package pl.edu.icm.yadda.aas.ipparser.model;

import java.util.Map;

/**
 * Replacement of the outside address-tree model (stubs/): one group's node in the IPv6 tree.
 */
public interface IIPv6Part {

	/** True when every address below this node is allowed. */
	boolean isAllChildrenAllowed();

	/** The next group's nodes, keyed by the group in ValidationUtils.normalizeIPv6 form. */
	Map<String, IIPv6Part> getChildren();

	/** The organization of the entry ending here, or null. */
	String getOrganizationName();
}
