package pl.edu.icm.yadda.aas.ipparser.model;

/**
 * Replacement of the outside address-tree model (stubs/): one octet's node in the IPv4 tree.
 */
public interface IIPv4Part {

	/** True when every address below this node is allowed. */
	boolean isAllChildrenAllowed();

	/** The next octet's nodes, 256 long and indexed by octet; unused octets are null. */
	IIPv4Part[] getChildren();

	/** The organization of the entry ending here, or null. */
	String getOrganizationName();
}
