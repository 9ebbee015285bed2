package an.xacml.policy.function.user;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.aas.usercatalog.service.EffectiveAttributesRequest;
import pl.edu.icm.yadda.aas.usercatalog.service.EffectiveAttributesResponse;
import pl.edu.icm.yadda.aas.usercatalog.service.IUserCatalogService;
import pl.edu.icm.yadda.aas.usercatalog.service.SecurityObjectType;

/**
 * Function that queries user catalog.
 */
public class QueryEffectiveUserCatalogFunction implements BuiltInFunction {
	
	/** function id */
	public static final URI FUNCTION_ID = URI.create("urn:yadda:function:user:query-effective");
	
	/** logging facility */
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	/** user catalog service client */
	protected IUserCatalogService userCatalogService;
	
	/* (non-Javadoc)
	 * @see an.xacml.policy.function.BuiltInFunction#getFunctionId()
	 */
	@Override
	public URI getFunctionId() {
		return FUNCTION_ID;
	}

	/* (non-Javadoc)
	 * @see an.xacml.policy.function.BuiltInFunction#invoke(an.xacml.engine.EvaluationContext, java.lang.Object[])
	 */
	@Override
	public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {
        // Needs at least three parameters: user id, query type and attribute type. Any further
        // parameters are ignored.
        if (params == null || params.length < 3) {
            throw new IndeterminateException("invalid number of parameters passed: " + (params != null ? params.length : "0") + "; Expected 3 parameters!");
        }
        String userId = (String) ((AttributeValue) params[0]).getValue();
        String queryType = (String) ((AttributeValue) params[1]).getValue();
        String attributeType = (String) ((AttributeValue) params[2]).getValue();
        // Both type names are trimmed and upper-cased before the enum lookup, so " abc " is looked
        // up as "ABC". A name with no matching constant makes valueOf throw
        // IllegalArgumentException, not IndeterminateException.
        EffectiveAttributesRequest reqObj = new EffectiveAttributesRequest(userId, SecurityObjectType.valueOf(queryType.trim().toUpperCase()), EffectiveAttributesRequest.AttributeQueryType.valueOf(attributeType.trim().toUpperCase()));
        
        return prepareResults(userCatalogService.queryEffectiveAttributes(reqObj));
	}

	/**
	 * Prepare results.
	 * @param resp user catalog repsonse
	 * @return results as an array of values
	 * @throws IndeterminateException when some internal error occurs
	 */
	protected AttributeValue[] prepareResults(EffectiveAttributesResponse resp) throws IndeterminateException {
		// A response that is not OK throws Indeterminate, carrying the catalog's message and
		// exception. No partial result is ever returned.
		if (resp.isOK()) {
			// everything's fine; we can pass results to PDP
			AttributeValue[] result = new AttributeValue[resp.getList().size()];
			int idx = 0;
			// The result keeps the order in which the response list iterates. An empty list gives
			// an empty array, not null.
			for (String current : resp.getList()) {
				try {
					// Every entry is typed as a string attribute value. A mapping failure stops
					// the whole call rather than skipping that entry.
					result[idx] = AttributeValue.getInstance(Constants.TYPE_STRING, current);
					idx++;
				} catch (XMLDataTypeMappingException e) {
					// this is probably unexpected error, so we throw exception instead of setting 'indeterminate' flag to response
					throw new IndeterminateException("exception occurred when creating attribute value: " + current, e);
				}
			}
			return result;
		}
		throw new IndeterminateException("error occurred when querying effective attributes! Details: " + resp.getError().getMssg(), resp.getError().getException());
	}
	
	public Object[] getAllAttributes() {
		// unused
		return null;
	}

	public Object getAttribute(Object key) {
		// unused
		return null;
	}

	/**
	 * @param userCatalogService the userCatalogService to set
	 */
	public void setUserCatalogService(IUserCatalogService userCatalogService) {
		this.userCatalogService = userCatalogService;
	}

}
