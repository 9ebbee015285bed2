package pl.edu.icm.yadda.aas.retrievers;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import pl.edu.icm.yadda.aas.usercatalog.service.EffectiveAttributesRequest;
import pl.edu.icm.yadda.aas.usercatalog.service.EffectiveAttributesRequest.AttributeQueryType;
import pl.edu.icm.yadda.aas.usercatalog.service.EffectiveAttributesResponse;
import pl.edu.icm.yadda.aas.usercatalog.service.IUserCatalogService;
import pl.edu.icm.yadda.aas.usercatalog.service.SecurityObjectType;

/**
 * Replacement of the outside user catalog data provider (stubs/): retrieves users' effective attributes from the user catalog service.
 */
public abstract class AbstractUserCatalogDataProvider {

	/** user catalog service */
	protected IUserCatalogService userCatalogService;

	/** @return logging facility */
	protected abstract Logger getLogger();

	/**
	 * Retrieve the attributes of the given users.
	 * @param ctx evaluation context
	 * @param ids user ids
	 * @param dataCategory category whose last segment names the attribute kind (roles, groups)
	 * @param domain domain of the users, may be null
	 * @return string values of all users' attributes, in order
	 * @throws IndeterminateException when the kind is unknown or the service fails
	 */
	public AttributeValue[] retrieve(EvaluationContext ctx, List<String> ids, URI dataCategory, String domain) throws IndeterminateException {
		String kind = AttributeRetrieverHelper.getCategoryName(dataCategory);
		AttributeQueryType type;
		try {
			type = AttributeQueryType.valueOf(kind);
		} catch (IllegalArgumentException e) {
			throw new IndeterminateException("unsupported data category: " + dataCategory, e);
		}
		List<AttributeValue> result = new ArrayList<AttributeValue>();
		for (String id : ids) {
			EffectiveAttributesRequest req = new EffectiveAttributesRequest(id, SecurityObjectType.USER, type);
			req.setDomain(domain);
			EffectiveAttributesResponse resp = userCatalogService.queryEffectiveAttributes(req);
			if (!resp.isOK()) {
				throw new IndeterminateException("error occurred when querying user catalog: " + resp.getError().getMssg(), resp.getError().getException());
			}
			for (String value : resp.getList()) {
				try {
					result.add(AttributeValue.getInstance(Constants.TYPE_STRING, value));
				} catch (XMLDataTypeMappingException e) {
					throw new IndeterminateException("exception occurred when creating attribute value: " + value, e);
				}
			}
		}
		getLogger().debug("retrieved " + result.size() + " values of " + kind + " for " + ids);
		return result.toArray(new AttributeValue[result.size()]);
	}

	/** @param userCatalogService the userCatalogService to set */
	public void setUserCatalogService(IUserCatalogService userCatalogService) {
		this.userCatalogService = userCatalogService;
	}
}
