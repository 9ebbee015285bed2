/*
 * Tests the two organization functions against a data file written for each test. Each line is a
 * name, a tab, and then an IPv4 pattern, an IPv6 prefix with a wildcard, an exact host, or a host
 * with a leading wildcard. Both functions take an address and the file path, and each gets its own
 * new data holder. get expects the matching name, or "" when nothing matches. validate expects
 * true or false. Malformed addresses, a missing file and, once blank names are switched off,
 * unmatched addresses must all give IndeterminateException.
 */
package an.xacml.policy.function.elsevier;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.context.Request;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;
import an.xacml.policy.function.elsevier.data.ElsevierOrganizationDataHolder;

public class ElsevierOrganizationFunctionsTest {

	/**
	 * The rule deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ElsevierGetOrganizationFunction get = new ElsevierGetOrganizationFunction();
	private final ElsevierValidateOrganizationFunction validate = new ElsevierValidateOrganizationFunction();
	private String file;

	@Before
	public void setUp() throws Exception {
		File f = tmp.newFile("orgs.txt");
		Files.write(f.toPath(), ("Net\t198.51.*\nTen\t10.1.2.3\nV6\t2001:db8:*\nLib\tlib.example.org\n"
				+ "Any\t*.example.com\nOrg\texample.net\nDept\ta.b.example.net\n").getBytes(StandardCharsets.UTF_8));
		file = f.getPath();
		get.setDataHolder(new ElsevierOrganizationDataHolder());
		validate.setDataHolder(new ElsevierOrganizationDataHolder());
	}

	private Object call(BuiltInFunction fn, String address, String path) throws Exception {
		// Passes a real evaluation context with an empty request, then unwraps the value.
		return ((AttributeValue) fn.invoke(new EvaluationContext(new Request()), new Object[] {
				AttributeValue.getInstance(Constants.TYPE_STRING, address), AttributeValue.getInstance(Constants.TYPE_STRING, path) })).getValue();
	}

	private String org(String address) throws Exception {
		return (String) call(get, address, file);
	}

	private boolean valid(String address) throws Exception {
		return (Boolean) call(validate, address, file);
	}

	@Test
	public void resolvesAddressesThroughTheTrees() throws Exception {
		assertEquals("Net", org("198.51.7.9"));
		assertTrue(valid("198.51.7.9"));
		assertEquals("Ten", org("10.1.2.3"));
		assertTrue(valid("::ffff:10.1"));
		// The IPv4-mapped IPv6 form resolves through the IPv4 entry.
		assertEquals("Ten", org("::ffff:10.1.2.3"));
		assertTrue(valid("::ffff:10.1.2.3"));
		// Uppercase hex digits and the :: shorthand still fall under the 2001:db8:* entry.
		assertEquals("V6", org("2001:DB8::1"));
		assertTrue(valid("2001:db8:0:5::1"));
	}

	@Test
	public void domainsNeedAnEndOfPathOrWildcardAndKeepTheFirstName() throws Exception {
		assertEquals("Lib", org("lib.example.org"));
		assertTrue(valid("lib.example.org"));
		// example.org is only a part of the listed host, not the end of its path, so it is not
		// valid.
		assertFalse(valid("example.org"));
		// The leading wildcard covers a host with two more labels.
		assertEquals("Any", org("a.b.example.com"));
		assertTrue(valid("a.b.example.com"));
		// a.b.example.net gives Org, the name listed first, although Dept lists that exact host.
		// b.example.net, which is listed by neither entry, gives the blank name.
		assertEquals("Org", org("a.b.example.net"));
		assertEquals("", org("b.example.net"));
	}

	@Test
	public void unmatchedAndBadInput() throws Exception {
		assertEquals("", org("203.0.113.1"));
		assertFalse(valid("203.0.113.1"));
		assertFalse(valid("10.1.2.4"));
		// An IPv4-mapped address whose tail is not a number is malformed.
		assertIndeterminate(get, "::ffff:abc", file);
		assertIndeterminate(validate, "::ffff:abc", file);
		// A path that does not exist must fail as indeterminate and not match nothing.
		assertIndeterminate(get, "10.1.2.3", file + ".missing");
		assertIndeterminate(validate, "10.1.2.3", file + ".missing");
		get.setReturnBlankNameWhenNotFound(false);
		assertIndeterminate(get, "203.0.113.1", file);
	}

	private void assertIndeterminate(BuiltInFunction fn, String address, String path) throws Exception {
		try {
			call(fn, address, path);
			fail("expected IndeterminateException for " + address);
		} catch (IndeterminateException expected) {
		}
	}
}
