package pl.edu.icm.yadda.service2.identifier;

/**
 * Replacement of the outside node identifier service (stubs/): the node id it is configured with.
 */
public class ConfiguredNodeIdService implements INodeIdService {

	private String nodeIdentifier;

	public String getNodeIdentifier() {
		return nodeIdentifier;
	}

	public void setNodeIdentifier(String nodeIdentifier) {
		this.nodeIdentifier = nodeIdentifier;
	}
}
