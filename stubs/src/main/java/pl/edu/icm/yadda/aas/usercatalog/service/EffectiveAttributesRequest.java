package pl.edu.icm.yadda.aas.usercatalog.service;

/**
 * Replacement of the outside user catalog service (stubs/): a query for the effective attributes of a user or group.
 */
public class EffectiveAttributesRequest {

	/** kind of attribute queried */
	public enum AttributeQueryType {
		ROLES, GROUPS
	}

	private final String id;
	private final SecurityObjectType objectType;
	private final AttributeQueryType attributeType;
	private String domain;

	public EffectiveAttributesRequest(String id, SecurityObjectType objectType, AttributeQueryType attributeType) {
		this.id = id;
		this.objectType = objectType;
		this.attributeType = attributeType;
	}

	public String getId() {
		return id;
	}

	public SecurityObjectType getObjectType() {
		return objectType;
	}

	public AttributeQueryType getAttributeType() {
		return attributeType;
	}

	/** @return the domain, or null when none */
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
