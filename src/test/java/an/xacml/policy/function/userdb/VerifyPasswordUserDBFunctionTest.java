/*
 * Tests password verification against an in-memory catalog of users grouped by domain. In a.org,
 * ann is active, old is expired and off is inactive, and old and off share one email. In b.org,
 * ann is inactive. Each password is the user id followed by "-pass". The tests expect every failed
 * check to give FALSE rather than an error. The domain is taken from the request's domain
 * attribute first, then from the third parameter, then from the predefined domain. With email
 * identification on, an email that matches no user or several users must be indeterminate.
 */
package an.xacml.policy.function.userdb;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.context.Request;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import pl.edu.icm.yadda.service2.user.InMemoryUserCatalog;
import pl.edu.icm.yadda.service2.user.model.User;
import pl.edu.icm.yadda.tools.encoding2.PasswordEncoder;

public class VerifyPasswordUserDBFunctionTest {

	private final VerifyPasswordUserDBFunction function = new VerifyPasswordUserDBFunction();
	/**
	 * All calls in a test share this request, so the domain attribute added at the end of the
	 * domain test applies only to the calls after it.
	 */
	private final Request request = new Request();

	private static User user(String id, User.Status status, String email) {
		User user = new User();
		user.setId(id);
		// Stores the encoded form of id plus "-pass", which verify then passes in clear text.
		user.setPassword(new PasswordEncoder().encodePassword(id + "-pass"));
		user.setStatus(status);
		user.setProperties(Collections.singletonMap("email", email));
		return user;
	}

	@Before
	public void setUp() {
		Map<String, java.util.List<User>> users = new HashMap<String, java.util.List<User>>();
		users.put("a.org", Arrays.asList(user("ann", User.Status.ACTIVE, "ann@a.org"), user("old", User.Status.EXPIRED, "shared@a.org"),
				user("off", User.Status.INACTIVE, "shared@a.org")));
		users.put("b.org", Arrays.asList(user("ann", User.Status.INACTIVE, "ann@b.org")));
		InMemoryUserCatalog catalog = new InMemoryUserCatalog();
		catalog.setUsers(users);
		function.setUserCatalog(catalog);
	}

	private Object verify(String... args) throws Exception {
		Object[] params = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = AttributeValue.getInstance(Constants.TYPE_STRING, args[i]);
		}
		// Passes the string arguments and an evaluation context over the shared request.
		return function.invoke(new EvaluationContext(request), params);
	}

	@Test
	public void everyVerificationFailureIsFalse() throws Exception {
		assertSame(AttributeValue.TRUE, verify("ann", "ann-pass", "a.org"));
		// An unknown user, a wrong password, an expired account and an inactive account all give
		// FALSE.
		assertSame(AttributeValue.FALSE, verify("nobody", "ann-pass", "a.org"));
		assertSame(AttributeValue.FALSE, verify("ann", "wrong", "a.org"));
		assertSame(AttributeValue.FALSE, verify("old", "old-pass", "a.org"));
		assertSame(AttributeValue.FALSE, verify("off", "off-pass", "a.org"));
	}

	@Test
	public void domainComesFromTheRequestThenTheParameterThenThePredefinedOne() throws Exception {
		function.setPredefinedDomain("b.org");
		// No domain parameter, so the predefined b.org is used, where ann is inactive.
		assertSame(AttributeValue.FALSE, verify("ann", "ann-pass"));
		assertSame(AttributeValue.TRUE, verify("ann", "ann-pass", "a.org"));
		request.getAttributes().put("domain", Arrays.asList("b.org"));
		// The request's domain b.org is expected to override the a.org parameter.
		assertSame(AttributeValue.FALSE, verify("ann", "ann-pass", "a.org"));
	}

	@Test
	public void emailMustNameExactlyOneUser() throws Exception {
		function.setIdentifyByEmail(true);
		assertSame(AttributeValue.TRUE, verify("ann@a.org", "ann-pass", "a.org"));
		for (String email : new String[] { "none@a.org", "shared@a.org" }) {
			try {
				verify(email, "old-pass", "a.org");
				fail(email);
			} catch (IndeterminateException e) {
			}
		}
		try {
			// No parameter, no predefined domain and no request attribute leaves no domain to
			// search.
			verify("ann@a.org", "ann-pass");
			fail("no domain");
		} catch (IndeterminateException e) {
		}
	}

	@Test(expected = IndeterminateException.class)
	public void oneParameterIsIndeterminate() throws Exception {
		// One parameter, with no password, is indeterminate.
		verify("ann");
	}
}
