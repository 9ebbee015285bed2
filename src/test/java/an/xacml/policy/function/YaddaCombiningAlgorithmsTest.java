/*
 * Drives the static obligation-merging combining algorithms with fake policies. Each fake policy
 * returns a fixed decision with at most one obligation, or throws when its decision is null. The
 * policy… variants take four parameters, the policy array followed by three nulls, which params
 * builds. The multiplePolicies… variants take only the array. The tests expect the overriding
 * decision to win and keep only the obligations of policies that gave that decision, in order. If
 * only errors and NotApplicable occur, the last error is rethrown or NotApplicable results.
 */
package an.xacml.policy.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import an.xacml.IndeterminateException;
import an.xacml.context.Decision;
import an.xacml.context.Result;
import an.xacml.context.Status;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AbstractPolicy;
import an.xacml.policy.Obligation;
import an.xacml.policy.Obligations;

import java.net.URI;

import org.junit.Test;

public class YaddaCombiningAlgorithmsTest {

	/** A policy whose evaluation gives the decision with one obligation, or an error for null. */
	private static AbstractPolicy policy(final Decision decision, final String obligationId) {
		// The fake leaves its id null.
		return new AbstractPolicy() {
			@Override
			public Result evaluate(EvaluationContext ctx) throws IndeterminateException {
				if (decision == null) {
					throw new IndeterminateException("broken " + obligationId);
				}
				// Each obligation is fulfilled on the policy's own decision, so it belongs to the
				// decision it came with.
				Obligation[] obligations = obligationId == null ? new Obligation[0] : new Obligation[] { new Obligation(URI.create(obligationId), decision) };
				return new Result(decision, Status.OK, new Obligations(obligations), null);
			}
		};
	}

	/**
	 * Joins the obligation ids with spaces, so a result with no obligations gives "".
	 */
	private static String obligationIds(Result result) {
		StringBuilder ids = new StringBuilder();
		for (Obligation obligation : result.getObligations().getAllObligations()) {
			ids.append(obligation.getObligationId()).append(' ');
		}
		return ids.toString().trim();
	}

	private static Object[] params(AbstractPolicy... policies) {
		return new Object[] { policies, null, null, null };
	}

	@Test
	public void denyOverridesPermitAndMergesOnlyTheDenyObligations() throws Exception {
		// Permit p1 and the error e are outvoted by the Denies. Only d1 and d2 are merged, in
		// input order, and the last Deny adds nothing.
		Result result = YaddaCombiningAlgorithms.policyDenyOverridesMergingObligations(null, params(policy(Decision.Permit, "p1"),
				policy(Decision.Deny, "d1"), policy(null, "e"), policy(Decision.Deny, "d2"), policy(Decision.Deny, null)));
		assertEquals(Decision.Deny, result.getDecision());
		assertEquals("d1 d2", obligationIds(result));
		// An error next to a Permit is expected to give Deny under deny-overrides.
		assertEquals(Decision.Deny, YaddaCombiningAlgorithms.policyDenyOverridesMergingObligations(null,
				params(policy(Decision.Permit, "p1"), policy(null, "e"))).getDecision());
	}

	@Test
	public void permitOverridesDenyAndMergesThePermitObligations() throws Exception {
		// The NotApplicable policy is skipped and d1 is dropped, so p1 and p2 are merged in input
		// order.
		Result result = YaddaCombiningAlgorithms.multiplePoliciesPermitOverridesMergingObligations(null, new Object[] { new AbstractPolicy[] {
				policy(Decision.Deny, "d1"), policy(Decision.Permit, "p1"), policy(Decision.NotApplicable, null), policy(Decision.Permit, "p2") } });
		assertEquals(Decision.Permit, result.getDecision());
		assertEquals("p1 p2", obligationIds(result));
	}

	@Test
	public void onlyErrorsGiveTheLastErrorAndNoDecisionGivesNotApplicable() throws Exception {
		try {
			// The two errors surround a NotApplicable, and the message of the last error,
			// "second", is expected.
			YaddaCombiningAlgorithms.policyPermitOverridesMergingObligations(null, params(policy(null, "first"), policy(Decision.NotApplicable, null),
					policy(null, "second")));
			fail();
		} catch (IndeterminateException e) {
			assertEquals("broken second", e.getMessage());
		}
		// assertSame requires the shared NOTAPPLICABLE constant itself, not an equal new Result.
		assertSame(Result.NOTAPPLICABLE, YaddaCombiningAlgorithms.multiplePoliciesDenyOverridesMergingObligations(null,
				new Object[] { new AbstractPolicy[] { policy(Decision.NotApplicable, null) } }));
	}

	@Test(expected = IndeterminateException.class)
	public void wrongParameterCountIsIndeterminate() throws Exception {
		// A policy variant given one parameter instead of four must fail as indeterminate.
		YaddaCombiningAlgorithms.policyDenyOverridesMergingObligations(null, new Object[] { new AbstractPolicy[0] });
	}
}
