/*
 * End-to-end tests that load the example context once for the whole class and call ExampleMain.run
 * with the argument lists a user would type, comparing the results as strings. The helper turns a
 * single result or an array into strings and shows data adapters by their policy ids, as
 * ExampleMain.print does. Every test reads beans from the shared context.
 */
package an.xacml.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import an.xacml.Constants;
import an.xacml.DateTimeAttributeRetriever;
import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.file.ComplexDataStore;
import an.xacml.adapter.file.FileDataStore;
import an.xacml.adapter.file.OnTheFlyPolicyBuilder;
import an.xacml.context.Decision;
import an.xacml.context.Result;
import an.xacml.engine.DataStore;
import an.xacml.policy.AbstractPolicy;
import an.xacml.policy.AttributeValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.XmlWebApplicationContext;

import pl.edu.icm.yadda.service2.audit.InMemoryAuditService;

/**
 * One test for each function, algorithm, retriever and store, run through ExampleMain on the
 * example's context as a user wires it.
 */
public class ExampleMainTest {

	/**
	 * Paths are relative to the working directory; the organization functions take one as their
	 * last argument.
	 */
	private static final String ORGS = "example/data/organizations.txt";
	/**
	 * The two policy files sit in the two directories that the stores read.
	 */
	private static final String PERMIT_READ = "example/policies/a/permit-read.xml";
	private static final String DENY_WRITE = "example/policies/b/deny-write.xml";

	/**
	 * Static because the BeforeClass and AfterClass hooks are static; one context serves every
	 * test.
	 */
	private static XmlWebApplicationContext context;

	@BeforeClass
	public static void loadContext() throws Exception {
		context = ExampleMain.loadContext(new File("example/context.xml"));
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	private static String[] run(String... args) throws Exception {
		Object result = ExampleMain.run(context, args);
		// A single result is wrapped in an array so every call compares the same way; other values
		// go through String.valueOf.
		Object[] values = result instanceof Object[] ? (Object[]) result : new Object[] { result };
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = values[i] instanceof DataAdapter ? ((AbstractPolicy) ((DataAdapter) values[i]).getEngineElement()).getId().toString()
					: String.valueOf(values[i]);
		}
		return strings;
	}

	private static String[] ids(DataAdapter[] adapters) {
		String[] ids = new String[adapters.length];
		for (int i = 0; i < adapters.length; i++) {
			ids[i] = ((AbstractPolicy) adapters[i].getEngineElement()).getId().toString();
		}
		return ids;
	}

	@Test
	public void domainApproverAllowsTheDlSubdomainOfTheRequest() throws Exception {
		// With no arguments, the function reads its domains from the context's request bean.
		assertArrayEquals(new String[] { "true" }, run("urn:yadda:function:approve-domain"));
	}

	@Test
	public void initParamComesFromTheServletContext() throws Exception {
		// The value comes from context-params.properties, which loadContext puts into the mock
		// servlet context.
		assertArrayEquals(new String[] { "http://localhost:8080/repository" }, run("urn:yadda:function:servlet-context:init-param", "repository.url"));
	}

	@Test
	public void springPropertyComesFromThePropertiesBean() throws Exception {
		assertArrayEquals(new String[] { "example repository" }, run("urn:yadda:function:spring:get-property", "repository.name"));
	}

	@Test
	public void predefinedBooleanFunctionAnswersUnderItsConfiguredId() throws Exception {
		assertArrayEquals(new String[] { "true" }, run("urn:yadda:function:debug:always-true"));
	}

	@Test
	public void denyOverridesKeepsTheDenyObligations() throws Exception {
		// The "urn:" prefix makes run pass the policies together with three null combiner lists;
		// the deny policy wins, and its obligation is the first one kept.
		Result result = (Result) ExampleMain.run(context, "urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:deny-overrides-merging-obligations",
				PERMIT_READ, DENY_WRITE);
		assertEquals(Decision.Deny, result.getDecision());
		assertEquals("urn:example:obligation:alert-admin", result.getObligations().getAllObligations()[0].getObligationId().toString());
	}

	@Test
	public void entitlementGivesTheTitleGroupsOfTheOrganizations() throws Exception {
		// Compared as sets, because the assertion does not fix the order of the title groups; the
		// last argument is the path of the entitlement data file.
		assertEquals(new HashSet<String>(Arrays.asList("physics", "chemistry", "history")), new HashSet<String>(Arrays.asList(run(
				"urn:yadda:function:elsevier:entitlement:titlegroups", "University of Example", "Example Library", "example/data/entitlements.txt"))));
	}

	@Test
	public void organizationOfAnAddress() throws Exception {
		// The address is looked up in the organizations data file.
		assertArrayEquals(new String[] { "University of Example" }, run("urn:yadda:function:elsevier:ipaddress:organization", "10.1.2.3", ORGS));
	}

	@Test
	public void validateAddress() throws Exception {
		// A host name is accepted while this address is not, according to the same data file.
		assertArrayEquals(new String[] { "true" }, run("urn:yadda:function:elsevier:ipaddress:validate", "lib.example.com", ORGS));
		assertArrayEquals(new String[] { "false" }, run("urn:yadda:function:elsevier:ipaddress:validate", "10.2.0.1", ORGS));
	}

	@Test
	public void passwordValidation() throws Exception {
		// Only the password that matches the stored value gives true.
		String stored = "{SHA-256}m5DlJOlJle5K6uLuPEKKU0BdHo2xR/RPrMRnl9DK9MM=";
		assertArrayEquals(new String[] { "true" }, run("pl:edu:icm:yadda:service:password:validate", "alice-pass", stored));
		assertArrayEquals(new String[] { "false" }, run("pl:edu:icm:yadda:service:password:validate", "bob-pass", stored));
	}

	@Test
	public void effectiveRolesOfAUserIncludeItsGroupsRoles() throws Exception {
		// The roles are expected in this order.
		assertArrayEquals(new String[] { "reader", "writer" }, run("urn:yadda:function:user:query-effective", "alice", "user", "roles"));
	}

	@Test
	public void userCatalogDataProviderGivesTheCategorysAttributes() throws Exception {
		// The "^^anyURI" suffix types the first argument as a URI; the result is one flat array,
		// and its three values come from two users.
		assertArrayEquals(new String[] { "editors", "admins", "editors" },
				run("urn:yadda:function:user:data:provider", "urn:yadda:user:groups^^anyURI", "example.org", "alice", "bob"));
	}

	@Test
	public void userDBDataProviderGivesTheListedProperties() throws Exception {
		// The properties are listed in one comma-separated string, and their values come back in
		// the listed order.
		assertArrayEquals(new String[] { "alice@example.org", "Alice" },
				run("urn:yadda:function:userdb:data:provider", "urn:yadda:userdb:properties^^anyURI", "email, name", "alice"));
	}

	@Test
	public void verifyPasswordByEmail() throws Exception {
		assertArrayEquals(new String[] { "true" }, run("urn:yadda:function:userdb:verify-password", "alice@example.org", "alice-pass"));
	}

	@Test
	public void dateTimeRetrieverGivesTheCurrentDateTime() throws Exception {
		long before = System.currentTimeMillis();
		// With no type argument, run asks for dateTime; the value must fall between the two clock
		// readings taken around the call.
		AttributeValue[] values = (AttributeValue[]) ExampleMain.run(context, DateTimeAttributeRetriever.SUPPORTED_PREFIX + "DateTime");
		XMLGregorianCalendar now = (XMLGregorianCalendar) values[0].getValue();
		long millis = now.toGregorianCalendar().getTimeInMillis();
		assertTrue(millis >= before && millis <= System.currentTimeMillis());
	}

	@Test
	public void stringConverterModuleConvertsThroughTheConverter() throws Exception {
		DateTimeAttributeRetriever retriever = context.getBean(DateTimeAttributeRetriever.class);
		// The context's converter turns strings into these types: "10" as an integer gives
		// BigInteger.TEN.
		assertEquals(2026, ((XMLGregorianCalendar) retriever.getAvDataConverter().convertData("2026-01-02T03:04:05Z", Constants.TYPE_DATETIME)).getYear());
		assertEquals(BigInteger.TEN, retriever.getAvDataConverter().convertData("10", Constants.TYPE_INTEGER));
	}

	@Test
	public void policyBuilderBuildsThePolicyOfAStream() throws Exception {
		try (InputStream in = new FileInputStream(PERMIT_READ)) {
			AbstractPolicy policy = context.getBean(OnTheFlyPolicyBuilder.class).buildPolicy(in);
			assertEquals("urn:example:policy:permit-read", policy.getId().toString());
			// Evaluated with a null context, the built policy still permits.
			assertEquals(Decision.Permit, policy.evaluate(null).getDecision());
		}
	}

	@Test
	public void auditableStoreLoadsAndAuditsEachPolicy() throws Exception {
		// Loads three policies from both directories; the first audit event must hold both a
		// per-policy success entry and the count.
		String[] ids = run("load");
		assertArrayEquals(new String[] { "urn:example:policy:permit-download", "urn:example:policy:permit-read", "urn:example:policyset:deny-write" }, ids);
		assertTrue(context.getBean(InMemoryAuditService.class).getResultDetails().values().iterator().next()
				.containsAll(Arrays.asList("SUCCESS: policyId=" + ids[2], "SUCCESS: loadedPoliciesCount=3")));
	}

	@Test
	public void complexStoreConcatenatesItsStoresInOrder() throws Exception {
		// Store a reads directory b and store b reads directory a, so the expected order shows
		// that list order wins over directory names.
		FileDataStore a = new FileDataStore(), b = new FileDataStore();
		a.setPolicyDirectory(new File("example/policies/b"));
		b.setPolicyDirectory(new File("example/policies/a"));
		ComplexDataStore store = new ComplexDataStore();
		store.setDataStores(Arrays.<DataStore>asList(a, b));
		assertArrayEquals(new String[] { "urn:example:policyset:deny-write", "urn:example:policy:permit-download", "urn:example:policy:permit-read" },
				ids(store.load()));
	}
}
