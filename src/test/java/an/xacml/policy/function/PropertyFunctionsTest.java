/*
 * Checks the two property-lookup functions. setUp gives every source overlapping keys so that each
 * source hides the next: k1 is in the Spring properties and the servlet context, k2 is in the
 * servlet context and the system properties, k3 is only in the system properties, and k4 is in
 * none. The tests then expect the Spring function to search its properties, then the init
 * parameters, then the system properties, and only then use the optional second argument as the
 * default. Turning a source off makes the lookup skip it.
 */
package an.xacml.policy.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.policy.AttributeValue;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class PropertyFunctionsTest {

	/**
	 * JUnit builds a new test instance for each test method, so turning a check off in one test
	 * leaves the other tests unchanged.
	 */
	private final GetSpringPropertyFunction spring = new GetSpringPropertyFunction();
	private final GetInitParamFromServletContextFunction initParam = new GetInitParamFromServletContextFunction();

	@Before
	public void setUp() {
		Properties properties = new Properties();
		properties.setProperty("k1", "spring");
		spring.setProperties(properties);
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("k1", "servlet");
		servletContext.addInitParameter("k2", "servlet");
		spring.setServletContext(servletContext);
		initParam.setServletContext(servletContext);
		// System properties are shared by the whole JVM, so tearDown must clear them again.
		System.setProperty("k2", "system");
		System.setProperty("k3", "system");
	}

	@After
	public void tearDown() {
		System.clearProperty("k2");
		System.clearProperty("k3");
	}

	/**
	 * Wraps each argument as a string AttributeValue and calls with a null evaluation context,
	 * then unwraps the result value.
	 */
	private static Object get(BuiltInFunction function, String... args) throws Exception {
		Object[] params = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = AttributeValue.getInstance(Constants.TYPE_STRING, args[i]);
		}
		return ((AttributeValue) function.invoke(null, params)).getValue();
	}

	@Test
	public void springPropertyLookUpOrder() throws Exception {
		assertEquals("spring", get(spring, "k1", "default"));
		assertEquals("servlet", get(spring, "k2", "default"));
		assertEquals("system", get(spring, "k3", "default"));
		assertEquals("default", get(spring, "k4", "default"));
		// With init parameters off, k2 falls through to the system property, and a found key needs
		// no default argument.
		spring.setCheckWithinServletContextInitParams(false);
		assertEquals("system", get(spring, "k2"));
		// With both fallbacks off, k3 exists only in the system properties, so the default is
		// used.
		spring.setCheckWithinSystemProperties(false);
		assertEquals("default", get(spring, "k3", "default"));
	}

	@Test
	public void springPropertyNotFoundIsIndeterminate() throws Exception {
		try {
			get(spring, "k4");
			fail();
		} catch (IndeterminateException e) {
		}
		try {
			// A boolean key must give IndeterminateException, not a cast failure.
			spring.invoke(null, new Object[] { AttributeValue.TRUE });
			fail("a boolean key");
		} catch (IndeterminateException e) {
		}
	}

	@Test
	public void initParamLookUpOrder() throws Exception {
		assertEquals("servlet", get(initParam, "k2", "default"));
		assertEquals("system", get(initParam, "k3", "default"));
		initParam.setCheckWithinSystemProperties(false);
		assertEquals("default", get(initParam, "k3", "default"));
		// Unlike the Spring function, a missing key with no default gives a null value rather than
		// an exception.
		assertNull(get(initParam, "k3"));
	}
}
