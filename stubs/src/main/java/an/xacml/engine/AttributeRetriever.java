package an.xacml.engine;

import an.xacml.IndeterminateException;
import an.xacml.policy.AttributeValue;

import java.net.URI;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Stand-in for the PDP's attribute retriever interface (stubs/).
 */
public interface AttributeRetriever {

	int getType();

	boolean isAttributeSupported(URI attrId, URI dataType);

	AttributeValue[] retrieveAttributeValues(EvaluationContext context, URI attrId, URI dataType, String issuer, URI subjCategory)
			throws IndeterminateException;

	AttributeValue[] retrieveAttributeValues(EvaluationContext context, String requestCtxPath, URI dataType, Element request,
			Map<String, String> additionalNSMappings) throws IndeterminateException;
}
