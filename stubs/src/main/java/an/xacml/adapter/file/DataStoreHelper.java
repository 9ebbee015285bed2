package an.xacml.adapter.file;

import an.xacml.PolicySyntaxException;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.Element;

/**
 * Stand-in for the PDP's data store helper (stubs/).
 */
public class DataStoreHelper {

	/**
	 * @return the PolicyId, or else the PolicySetId, of the element
	 */
	public static URI getPolicyOrPolicySetId(Element root) throws URISyntaxException, PolicySyntaxException {
		String id = root.hasAttribute("PolicyId") ? root.getAttribute("PolicyId") : root.getAttribute("PolicySetId");
		if (id.isEmpty()) {
			throw new PolicySyntaxException("neither PolicyId nor PolicySetId found on element " + root.getLocalName());
		}
		return new URI(id);
	}
}
