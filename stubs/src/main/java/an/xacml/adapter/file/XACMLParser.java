package an.xacml.adapter.file;

import an.xacml.PolicySyntaxException;
import an.xacml.adapter.DataAdapter;
import an.xacml.policy.Policy;
import an.xml.XMLAttribute;
import an.xml.XMLElement;

import java.net.URISyntaxException;

import org.w3c.dom.Element;

/**
 * Stand-in for the PDP's XACML parser (stubs/): turns a policy element into a data adapter whose
 * engine element is the stand-in {@link Policy}.
 */
public class XACMLParser {

	/** class path location of the plain policy schema */
	public static String getPolicyDefaultSchema() {
		return "xacml-2.0-policy.xsd";
	}

	public static DataAdapter createPolicyDataAdapterFromXMLElement(Element root) throws PolicySyntaxException, URISyntaxException {
		return new PolicyDataAdapter(root);
	}

	/** The adapter: an XML element holding the root's id attribute. */
	static class PolicyDataAdapter extends XMLElement implements DataAdapter {
		private final Policy policy;

		PolicyDataAdapter(Element root) throws PolicySyntaxException, URISyntaxException {
			policy = new Policy(root);
			getAttributes().add(new XMLAttribute(root.hasAttribute("PolicyId") ? "PolicyId" : "PolicySetId", policy.getId()));
		}

		public Object getEngineElement() {
			return policy;
		}
	}
}
