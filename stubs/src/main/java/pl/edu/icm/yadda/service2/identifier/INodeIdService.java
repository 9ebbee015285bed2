package pl.edu.icm.yadda.service2.identifier;

/**
 * Replacement of the outside node identifier service interface (stubs/).
 */
public interface INodeIdService {

	String getNodeIdentifier();
}
