/*
 * Tests the domain approver function. Given a root and a tested domain as string values, it
 * approves the root itself and its ".dl" subdomain and rejects other domains; a super domain
 * approves any tested domain, and setSuperDomain replaces the default one. With no parameters, the
 * root comes from a request attribute and the tested domain from a SAML assertion; missing or
 * mistyped inputs must fail.
 */
package an.xacml.policy.function;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import an.xacml.Constants;
import an.xacml.ExtendedRequest;
import an.xacml.IndeterminateException;
import an.xacml.context.Request;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;

public class DomainApproverFunctionTest {

	private final DomainApproverFunction function = new DomainApproverFunction();

	private Object approve(String root, String tested) throws Exception {
		// A null context is enough because both domains are passed as parameters.
		return function.invoke(null, new Object[] { AttributeValue.getInstance(Constants.TYPE_STRING, root),
				AttributeValue.getInstance(Constants.TYPE_STRING, tested) });
	}

	private static EvaluationContext request(String root, String samlDomain) {
		ExtendedRequest request = new ExtendedRequest();
		if (root != null) {
			// The root attribute is set only when a root is given; without a tested domain the
			// SAML list is empty.
			request.getAttributes().put("domain-root", Arrays.asList(root));
		}
		Assertion assertion = new Assertion();
		assertion.getAttributes().put("yadda:authn:domain", Arrays.asList(samlDomain));
		request.setSAMLObjects(samlDomain == null ? Collections.<SAMLObject>emptyList() : Arrays.<SAMLObject>asList(assertion));
		return new EvaluationContext(request);
	}

	@Test
	public void domainRules() throws Exception {
		assertSame(AttributeValue.TRUE, approve("a.org", "a.org"));
		assertSame(AttributeValue.TRUE, approve("a.org", "a.org.dl"));
		assertSame(AttributeValue.FALSE, approve("a.org", "b.org.dl"));
		// The relation goes one way: a subdomain used as the root does not approve its parent.
		assertSame(AttributeValue.FALSE, approve("a.org.dl", "a.org"));
		assertSame(AttributeValue.FALSE, approve("a.org", "super.domain"));
		// The default super domain approves any tested domain, but as a tested domain it is
		// refused (previous assertion).
		assertSame(AttributeValue.TRUE, approve("super.domain", "a.org"));
		function.setSuperDomain("root.org");
		// After setSuperDomain, the old default name loses its power and the new one gains it.
		assertSame(AttributeValue.FALSE, approve("super.domain", "a.org"));
		assertSame(AttributeValue.TRUE, approve("root.org", "a.org"));
	}

	@Test
	public void domainsFromTheRequest() throws Exception {
		// With no root attribute, the tested domain is approved.
		assertSame(AttributeValue.TRUE, function.invoke(request(null, "b.org"), new Object[0]));
		assertSame(AttributeValue.FALSE, function.invoke(request("a.org", "b.org"), new Object[0]));
		try {
			// Without an assertion there is no tested domain, which is indeterminate.
			function.invoke(request("a.org", null), new Object[0]);
			fail("no tested domain");
		} catch (IndeterminateException e) {
		}
	}

	@Test
	public void wrongInputsFail() throws Exception {
		// Empty parameters with a plain Request rather than an ExtendedRequest, and booleans where
		// string domains are expected.
		for (Object[] params : Arrays.<Object[]>asList(new Object[0], new Object[] { AttributeValue.TRUE, AttributeValue.TRUE })) {
			try {
				function.invoke(new EvaluationContext(new Request()), params);
				fail();
			} catch (Exception e) {
				// a plain request, or a boolean where a string domain is expected
			}
		}
		// A SAML object that is not an assertion must also fail.
		List<SAMLObject> notAnAssertion = Collections.<SAMLObject>singletonList(new SAMLObject() {
		});
		ExtendedRequest request = new ExtendedRequest();
		request.setSAMLObjects(notAnAssertion);
		try {
			function.invoke(new EvaluationContext(request), new Object[0]);
			fail();
		} catch (Exception e) {
		}
	}
}
