/*
 * Collects the title groups granted to one or more organizations. The last parameter selects an
 * entitlement data set from the holder, which maps each organization value to its entry. Every
 * other parameter is looked up in that map, and the groups of all entries found are merged into
 * one set. The set is returned as string attribute values, while organizations with no entry are
 * logged and skipped.
 */
package an.xacml.policy.function.elsevier;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;
import an.xacml.policy.function.CommonFunctions;
import an.xacml.policy.function.elsevier.data.ElsevierDataHolderException;
import an.xacml.policy.function.elsevier.data.IElsevierDataHolder;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.elsevier.parser.ElsevierEntitlementParser;

public class ElsevierEntitlementFunction implements BuiltInFunction {
	
	public static final URI FUNCTION_ID = URI.create("urn:yadda:function:elsevier:entitlement:titlegroups");
	
	//Logger
	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Its getData maps a data-set key to a map from organization value to entitlement entry.
	 */
	private IElsevierDataHolder<Map<String, ElsevierEntitlementParser.EntitlementEntry>> dataHolder;
	
	public void setDataHolder(IElsevierDataHolder<Map<String, ElsevierEntitlementParser.EntitlementEntry>> dataHolder) {
		this.dataHolder = dataHolder;
	}

	public URI getFunctionId() {
		return FUNCTION_ID;
	}

	public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {
		return getTitleGroups(ctx, params);
	}

	public Object[] getAllAttributes() {
		return null;
	}

	public Object getAttribute(Object key) {
		return null;
	}

	/**
	 * With params [orgA, orgB, key], the data is fetched with key, and orgA and orgB are looked up
	 * in it. With a single parameter there are no organizations, so the result is an empty array.
	 */
	public AttributeValue[] getTitleGroups(EvaluationContext ctx, Object[] params) throws IndeterminateException {
		CommonFunctions.checkNull(params);
		if (params.length == 0) {
			throw new IndeterminateException("Expected at least one parameter!");
		}

		Map<String, ElsevierEntitlementParser.EntitlementEntry> currentEntitlement = null;
		try {
			// The last parameter is the data-set key, not an organization; a holder failure
			// becomes IndeterminateException.
			currentEntitlement = dataHolder.getData((String) ((AttributeValue) params[params.length - 1]).getValue());
        } catch (ElsevierDataHolderException ex) {
            throw new IndeterminateException("Problem occured when getting entitlement data", ex);
        }

        // A HashSet drops groups shared by several organizations, so the order of the result is
        // not defined.
        Set<String> titleGroups = new HashSet<String>();
		for (int i = 0; i < params.length - 1; i++) {
			// The raw attribute value is used as the map key, without a cast to String.
			ElsevierEntitlementParser.EntitlementEntry entry = currentEntitlement.get(((AttributeValue) params[i]).getValue());
			if (entry != null) {
				titleGroups.addAll(entry.getTitleGroups());
			} else {
        		log.warn("No titlegroups found for organization: " + ((AttributeValue) params[i]).getValue());
			}
		}

		// The array is sized to the set, so each distinct group fills exactly one slot.
		AttributeValue result[] = new AttributeValue[titleGroups.size()];

		int i = 0;
		for (String titleGroup : titleGroups) {
			try {
				result[i] = AttributeValue.getInstance(Constants.TYPE_STRING, titleGroup);
			} catch (XMLDataTypeMappingException e) {
				throw new IndeterminateException("Problem occured when building AttributeValue for titleGroup: " + titleGroup, e);
			}
			i++;
		}
		return result;
	}

}
