/*
 * Tests two functions over an in-memory user catalog holding one user, ann, in group staff, where
 * staff has the role reader. The query function takes an id, the type of that id and the kind of
 * entries wanted. It is expected to trim the type words and ignore their case, and to fail on
 * unknown ids or a missing argument. The data provider takes a URI category, a null string and
 * then one or more identifiers. It must flatten single values and arrays alike, and refuse
 * anything else.
 */
package an.xacml.policy.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.policy.AttributeValue;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import pl.edu.icm.yadda.aas.usercatalog.service.InMemoryUserCatalogService;

public class UserCatalogFunctionsTest {

	private final QueryEffectiveUserCatalogFunction query = new QueryEffectiveUserCatalogFunction();
	private final UserCatalogDataProviderFunction provider = new UserCatalogDataProviderFunction();

	@Before
	public void setUp() {
		InMemoryUserCatalogService service = new InMemoryUserCatalogService();
		service.setUserGroups(Collections.singletonMap("ann", Arrays.asList("staff")));
		service.setGroupRoles(Collections.singletonMap("staff", Arrays.asList("reader")));
		query.setUserCatalogService(service);
		provider.setUserCatalogService(service);
	}

	private static AttributeValue string(Object value) throws Exception {
		return AttributeValue.getInstance(Constants.TYPE_STRING, value);
	}

	private static String values(Object result) {
		return Arrays.toString((Object[]) result);
	}

	@Test
	public void queryTrimsAndUpperCasesTheTypesAndFailsOnUnknownIds() throws Exception {
		// " user " and "Groups" are accepted after trimming and ignoring case.
		assertEquals("[staff]", values(query.invoke(null, new Object[] { string("ann"), string(" user "), string("Groups") })));
		assertEquals("[reader]", values(query.invoke(null, new Object[] { string("staff"), string("group"), string("roles") })));
		// bob is not in the catalog, and the second call lacks the third parameter. Both cases
		// must fail as indeterminate.
		for (Object[] params : Arrays.asList(new Object[] { string("bob"), string("user"), string("roles") },
				new Object[] { string("ann"), string("user") })) {
			try {
				query.invoke(null, params);
				fail();
			} catch (IndeterminateException e) {
			}
		}
	}

	@Test
	public void dataProviderFlattensIdentifiersAndRefusesOtherValues() throws Exception {
		AttributeValue category = AttributeValue.getInstance(Constants.TYPE_ANYURI, URI.create("urn:test:roles"));
		// One identifier comes inside an array and one comes alone. Both are ann, so reader
		// appears twice and the duplicate is kept.
		assertEquals("[reader, reader]", values(provider.invoke(null, new Object[] { category, string(null), new AttributeValue[] { string("ann") },
				string("ann") })));
		// A boolean value, a string value that is null and a plain String that is not an
		// AttributeValue must each be refused.
		for (Object id : new Object[] { AttributeValue.TRUE, string(null), "ann" }) {
			try {
				provider.invoke(null, new Object[] { category, string(null), id });
				fail(String.valueOf(id));
			} catch (IndeterminateException e) {
			}
		}
	}
}
