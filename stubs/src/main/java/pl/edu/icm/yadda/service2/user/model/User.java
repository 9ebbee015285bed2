package pl.edu.icm.yadda.service2.user.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the outside user catalog (stubs/): a user with its encoded password, status and properties.
 */
public class User {

	/** user status */
	public enum Status {
		ACTIVE, EXPIRED, INACTIVE
	}

	private String id;
	private String password;
	private Status status = Status.ACTIVE;
	private Map<String, String> properties = new HashMap<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** @return the encoded password */
	public String getPassword() {
		return password;
	}

	/** @param password the encoded password */
	public void setPassword(String password) {
		this.password = password;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
