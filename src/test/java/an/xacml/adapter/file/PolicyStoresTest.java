/*
 * Failure paths of the file policy stores and the policy builder: a combined store over a missing
 * directory fails its load, records one failure entry with zero policies in the in-memory audit,
 * and refuses updates. The builder rejects three malformed documents and accepts a bare policy
 * set.
 */
package an.xacml.adapter.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.engine.DataStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import pl.edu.icm.yadda.aas.xacml.policy.builder.PolicyBuilderException;
import pl.edu.icm.yadda.service2.audit.InMemoryAuditService;
import pl.edu.icm.yadda.service2.identifier.ConfiguredNodeIdService;

public class PolicyStoresTest {

	@Test
	public void failedLoadIsAuditedWithNoPolicies() throws Exception {
		FileDataStore missing = new FileDataStore();
		// The directory does not exist, so the inner store's load fails.
		missing.setPolicyDirectory(new File("example/policies/none"));
		ComplexDataStore complex = new ComplexDataStore();
		complex.setDataStores(Arrays.<DataStore>asList(missing));
		InMemoryAuditService audit = new InMemoryAuditService();
		AuditableDataStore store = new AuditableDataStore();
		store.setDataStore(complex);
		store.setAuditServiceFacade(audit);
		store.setNodeIdService(new ConfiguredNodeIdService());
		try {
			store.load();
			fail();
		} catch (DataAdapterException e) {
		}
		// The audit holds one event with one failure record that reports zero loaded policies.
		assertEquals("{event-1=[FAILURE: loadedPoliciesCount=0]}", audit.getResultDetails().toString());
		try {
			store.update(new DataAdapter[0], new DataAdapter[0]);
			fail("the combined store takes no update");
		} catch (DataAdapterException e) {
			assertEquals("Not supported!", e.getMessage());
		}
	}

	@Test
	public void invalidPolicyStreamsAreRefused() throws Exception {
		OnTheFlyPolicyBuilder builder = new OnTheFlyPolicyBuilder();
		builder.init();
		// The three inputs are text that isn't XML, a policy without an id, and a policy in a
		// foreign namespace.
		for (String xml : Arrays.asList("not xml", "<Policy xmlns='urn:oasis:names:tc:xacml:2.0:policy:schema:os'/>",
				"<Policy xmlns='urn:other' PolicyId='urn:p'/>")) {
			try {
				builder.buildPolicy(new ByteArrayInputStream(xml.getBytes("UTF-8")));
				fail(xml);
			} catch (PolicyBuilderException e) {
			}
		}
		// A policy set with only an id builds, and getId gives its PolicySetId.
		assertEquals("urn:p", builder.buildPolicy(new ByteArrayInputStream(
				"<PolicySet xmlns='urn:oasis:names:tc:xacml:2.0:policy:schema:os' PolicySetId='urn:p'/>".getBytes("UTF-8"))).getId().toString());
		ComplexDataStore empty = new ComplexDataStore();
		empty.setDataStores(Collections.<DataStore>emptyList());
		// A combined store with no stores yields an empty array instead of failing.
		assertEquals(0, empty.load().length);
	}
}
