package pl.edu.icm.yadda.service2.user.token;

/**
 * Replacement of the outside user catalog (stubs/): login, domain and plain password to verify.
 */
public class LoginPasswordToken {

	private String login;
	private String domain;
	private String password;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
