package pl.edu.icm.yadda.aas.ipparser.model;

/**
 * Replacement of the outside address-tree model (stubs/): an IPv4 tree node as the parser fills it.
 */
public class IPv4Part extends AbstractPart implements IIPv4Part {

	private final IIPv4Part[] children = new IIPv4Part[256];

	public IIPv4Part[] getChildren() {
		return children;
	}
}
