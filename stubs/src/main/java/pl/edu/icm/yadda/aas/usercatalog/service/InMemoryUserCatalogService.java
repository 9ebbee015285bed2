package pl.edu.icm.yadda.aas.usercatalog.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the outside user catalog service (stubs/): an in-memory catalog of users, groups and roles set up by setters.
 */
public class InMemoryUserCatalogService implements IUserCatalogService {

	private Map<String, List<String>> userRoles = new HashMap<String, List<String>>();
	private Map<String, List<String>> userGroups = new HashMap<String, List<String>>();
	private Map<String, List<String>> groupRoles = new HashMap<String, List<String>>();
	private Map<String, String> userDomains = new HashMap<String, String>();

	@Override
	public EffectiveAttributesResponse queryEffectiveAttributes(EffectiveAttributesRequest request) {
		String id = request.getId();
		boolean user = request.getObjectType() == SecurityObjectType.USER;
		if (user ? !isKnownUser(id, request.getDomain()) : !groupRoles.containsKey(id)) {
			String mssg = "unknown " + (user ? "user" : "group") + ": " + id
					+ (request.getDomain() != null ? " in domain: " + request.getDomain() : "");
			return EffectiveAttributesResponse.failed(mssg, new IllegalArgumentException(mssg));
		}
		boolean roles = request.getAttributeType() == EffectiveAttributesRequest.AttributeQueryType.ROLES;
		if (!user) {
			return EffectiveAttributesResponse.ok(roles ? new ArrayList<String>(get(groupRoles, id)) : new ArrayList<String>());
		}
		List<String> groups = get(userGroups, id);
		if (!roles) {
			return EffectiveAttributesResponse.ok(new ArrayList<String>(groups));
		}
		Set<String> result = new LinkedHashSet<String>(get(userRoles, id));
		for (String group : groups) {
			result.addAll(get(groupRoles, group));
		}
		return EffectiveAttributesResponse.ok(new ArrayList<String>(result));
	}

	private boolean isKnownUser(String id, String domain) {
		if (!userRoles.containsKey(id) && !userGroups.containsKey(id)) {
			return false;
		}
		return domain == null || domain.equals(userDomains.get(id));
	}

	private static List<String> get(Map<String, List<String>> map, String key) {
		List<String> values = map.get(key);
		return values != null ? values : Collections.<String>emptyList();
	}

	/** @param userRoles user id to its own roles */
	public void setUserRoles(Map<String, List<String>> userRoles) {
		this.userRoles = userRoles;
	}

	/** @param userGroups user id to its groups */
	public void setUserGroups(Map<String, List<String>> userGroups) {
		this.userGroups = userGroups;
	}

	/** @param groupRoles group id to its roles */
	public void setGroupRoles(Map<String, List<String>> groupRoles) {
		this.groupRoles = groupRoles;
	}

	/** @param userDomains user id to its domain */
	public void setUserDomains(Map<String, String> userDomains) {
		this.userDomains = userDomains;
	}
}
