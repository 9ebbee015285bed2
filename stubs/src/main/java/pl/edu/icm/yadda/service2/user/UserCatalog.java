package pl.edu.icm.yadda.service2.user;

import java.util.Map;

import pl.edu.icm.yadda.common.pagination.PaginationResult;
import pl.edu.icm.yadda.service2.user.exception.DomainNotSpecifiedException;
import pl.edu.icm.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.icm.yadda.service2.user.model.User;
import pl.edu.icm.yadda.service2.user.model.UserData;
import pl.edu.icm.yadda.service2.user.token.LoginPasswordToken;

/**
 * Replacement of the outside user catalog (stubs/): the catalog interface.
 */
public interface UserCatalog {

	/**
	 * Returns normally when the token is accepted.
	 * @throws TokenVerificationException when it is not, with the reason
	 */
	void verifyToken(LoginPasswordToken token) throws TokenVerificationException, DomainNotSpecifiedException;

	/**
	 * Users of the domain matching every non-null criterion, optionally ordered by a property, in index range first..last inclusive.
	 */
	PaginationResult<UserData> searchUsers(String domain, String login, User.Status status, Map<String, String> properties,
			String orderByProperty, int first, int last, UserData.UserDataParts[] parts) throws DomainNotSpecifiedException;

	/**
	 * @return the user, or null when unknown
	 */
	UserData getUser(String domain, String id, UserData.UserDataParts[] parts) throws DomainNotSpecifiedException;
}
