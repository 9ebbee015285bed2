/*
 * Serves users from a map of domain to user list that is filled by setters; a null domain throws
 * DomainNotSpecifiedException, while an unknown domain acts as empty. verifyToken checks the
 * password before the status, so an expired user with a wrong password gets TOKEN_INVALID.
 * searchUsers filters, optionally sorts by a property with nulls last, then returns indexes first
 * through last inclusive. Properties are copied into the result only when PROPERTIES is requested.
 */
package pl.edu.icm.yadda.service2.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.icm.yadda.common.pagination.PaginationResult;
import pl.edu.icm.yadda.service2.user.exception.DomainNotSpecifiedException;
import pl.edu.icm.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.icm.yadda.service2.user.exception.TokenVerificationException.Reason;
import pl.edu.icm.yadda.service2.user.model.User;
import pl.edu.icm.yadda.service2.user.model.UserData;
import pl.edu.icm.yadda.service2.user.token.LoginPasswordToken;
import pl.edu.icm.yadda.tools.encoding2.PasswordEncoder;

/**
 * Replacement of the outside user catalog (stubs/): an in-memory catalog of users per domain set up by setters.
 */
public class InMemoryUserCatalog implements UserCatalog {

	private Map<String, List<User>> users = new HashMap<String, List<User>>();
	private PasswordEncoder passwordEncoder = new PasswordEncoder();

	@Override
	public void verifyToken(LoginPasswordToken token) throws TokenVerificationException, DomainNotSpecifiedException {
		User user = find(token.getDomain(), token.getLogin());
		if (user == null) {
			throw new TokenVerificationException(Reason.NOT_FOUND, "user " + token.getLogin() + " not found in domain " + token.getDomain());
		}
		if (!passwordEncoder.validatePassword(user.getPassword(), token.getPassword())) {
			throw new TokenVerificationException(Reason.TOKEN_INVALID, "invalid password of user " + token.getLogin());
		}
		if (user.getStatus() == User.Status.EXPIRED) {
			throw new TokenVerificationException(Reason.FOUND_EXPIRED, "user " + token.getLogin() + " expired");
		}
		if (user.getStatus() == User.Status.INACTIVE) {
			throw new TokenVerificationException(Reason.FOUND_INACTIVE, "user " + token.getLogin() + " inactive");
		}
	}

	@Override
	public PaginationResult<UserData> searchUsers(String domain, String login, User.Status status, Map<String, String> properties,
			String orderByProperty, int first, int last, UserData.UserDataParts[] parts) throws DomainNotSpecifiedException {
		List<User> found = new ArrayList<User>();
		for (User user : domainUsers(domain)) {
			if ((login == null || login.equals(user.getId())) && (status == null || status == user.getStatus())
					&& (properties == null || propertiesOf(user).entrySet().containsAll(properties.entrySet()))) {
				found.add(user);
			}
		}
		if (orderByProperty != null) {
			Collections.sort(found, Comparator.comparing((User u) -> propertiesOf(u).get(orderByProperty),
					Comparator.nullsLast(Comparator.<String>naturalOrder())));
		}
		int from = Math.max(first, 0);
		int to = last < found.size() ? last + 1 : found.size();
		List<UserData> results = new ArrayList<UserData>();
		for (int i = from; i < to; i++) {
			results.add(toUserData(found.get(i), parts));
		}
		return new PaginationResult<UserData>(results);
	}

	@Override
	public UserData getUser(String domain, String id, UserData.UserDataParts[] parts) throws DomainNotSpecifiedException {
		User user = find(domain, id);
		return user != null ? toUserData(user, parts) : null;
	}

	private User find(String domain, String id) throws DomainNotSpecifiedException {
		for (User user : domainUsers(domain)) {
			if (user.getId() != null && user.getId().equals(id)) {
				return user;
			}
		}
		return null;
	}

	private List<User> domainUsers(String domain) throws DomainNotSpecifiedException {
		if (domain == null) {
			throw new DomainNotSpecifiedException("domain was not specified");
		}
		List<User> result = users.get(domain);
		return result != null ? result : Collections.<User>emptyList();
	}

	private static Map<String, String> propertiesOf(User user) {
		return user.getProperties() != null ? user.getProperties() : Collections.<String, String>emptyMap();
	}

	private static UserData toUserData(User user, UserData.UserDataParts[] parts) {
		boolean withProperties = parts != null && Arrays.asList(parts).contains(UserData.UserDataParts.PROPERTIES);
		return new UserData(user, withProperties ? new HashMap<String, String>(propertiesOf(user)) : new HashMap<String, String>());
	}

	/** @param users domain to its users */
	public void setUsers(Map<String, List<User>> users) {
		this.users = users;
	}

	/** @param passwordEncoder encoder validating passwords */
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}
}
