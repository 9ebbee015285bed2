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

import pl.edu.icm.yadda.service2.user.UserCatalog;
import pl.edu.icm.yadda.service2.user.exception.DomainNotSpecifiedException;
import pl.edu.icm.yadda.service2.user.model.UserData;
import pl.edu.icm.yadda.service2.user.model.UserData.UserDataParts;

/**
 * Replacement of the outside user db data provider (stubs/): retrieves users' properties from the user catalog.
 */
public abstract class AbstractUserDBDataProvider {

	/** user catalog */
	protected UserCatalog userCatalog;

	/** @return logging facility */
	protected abstract Logger getLogger();

	/**
	 * Retrieve the given properties of the given users, in the domain of the request.
	 * @param ctx evaluation context
	 * @param ids user ids
	 * @param dataCategory category whose last segment names the user data part (properties)
	 * @param dataProperties comma-separated property names
	 * @return string values of the present properties, in id then property order
	 * @throws IndeterminateException when the part is unknown, a user is unknown or no domain is given
	 */
	public AttributeValue[] retrieve(EvaluationContext ctx, List<String> ids, URI dataCategory, String dataProperties) throws IndeterminateException {
		String domain = AttributeRetrieverHelper.getDomainFromRequest(ctx.getRequest());
		UserDataParts part;
		try {
			part = UserDataParts.valueOf(AttributeRetrieverHelper.getCategoryName(dataCategory));
		} catch (IllegalArgumentException e) {
			throw new IndeterminateException("unsupported data category: " + dataCategory, e);
		}
		String[] names = dataProperties != null ? dataProperties.split(",") : new String[0];
		List<AttributeValue> result = new ArrayList<AttributeValue>();
		for (String id : ids) {
			UserData data;
			try {
				data = userCatalog.getUser(domain, id, new UserDataParts[] { part });
			} catch (DomainNotSpecifiedException e) {
				throw new IndeterminateException("domain was not specified but user catalog requires one", e);
			}
			if (data == null) {
				throw new IndeterminateException("unknown user: " + id + " in domain: " + domain);
			}
			for (String name : names) {
				String value = data.getProperties().get(name.trim());
				if (value == null) {
					getLogger().debug("property " + name.trim() + " not set for user " + id);
					continue;
				}
				try {
					result.add(AttributeValue.getInstance(Constants.TYPE_STRING, value));
				} catch (XMLDataTypeMappingException e) {
					throw new IndeterminateException("exception occurred when creating attribute value: " + value, e);
				}
			}
		}
		return result.toArray(new AttributeValue[result.size()]);
	}

	/** @param userCatalog the userCatalog to set */
	public void setUserCatalog(UserCatalog userCatalog) {
		this.userCatalog = userCatalog;
	}
}
