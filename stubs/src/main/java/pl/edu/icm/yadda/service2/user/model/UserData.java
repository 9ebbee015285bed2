package pl.edu.icm.yadda.service2.user.model;

import java.util.Map;

/**
 * Replacement of the outside user catalog (stubs/): a user together with the requested parts of its data.
 */
public class UserData {

	/** parts of user data that can be requested */
	public enum UserDataParts {
		PROPERTIES
	}

	private final User user;
	private final Map<String, String> properties;

	public UserData(User user, Map<String, String> properties) {
		this.user = user;
		this.properties = properties;
	}

	public User getUser() {
		return user;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
