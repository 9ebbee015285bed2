package pl.edu.icm.yadda.aas.ipparser.model;

import java.util.Map;

/**
 * Replacement of the outside address-tree model (stubs/): one label's node in the domain tree,
 * whose root holds the last labels (e.g. "com").
 */
public interface IDomainPart {

	/** True when every subdomain below this node, and the domain itself, is allowed. */
	boolean isAllChildrenAllowed();

	/** True when a plain domain entry ends at this label, so the domain itself is allowed. */
	boolean isEndOfAllowedDomainPath();

	/** The nodes of the label to the left, keyed by label. */
	Map<String, IDomainPart> getChildren();

	/** The organization of the entry ending here, or null. */
	String getOrganizationName();
}
