/*
 * Gives a policy the Effect of its first Rule and the Obligations fulfilled on that Effect,
 * ignoring Target, Condition and the rule-combining algorithm, which decide the result under
 * XACML.
 */
package an.xacml.policy;

import an.xacml.IndeterminateException;
import an.xacml.PolicySyntaxException;
import an.xacml.adapter.file.DataStoreHelper;
import an.xacml.context.Decision;
import an.xacml.context.Result;
import an.xacml.context.Status;
import an.xacml.engine.EvaluationContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the PDP's policy (stubs/), no policy-language engine: evaluation gives the Effect of
 * the first Rule (no Rule: NotApplicable) with the obligations whose FulfillOn is that effect.
 */
public class Policy extends AbstractPolicy {

	private final String effect;
	private final List<Element> obligationElements = new ArrayList<Element>();

	public Policy(Element root) throws PolicySyntaxException, URISyntaxException {
		id = DataStoreHelper.getPolicyOrPolicySetId(root);
		NodeList rules = root.getElementsByTagNameNS("*", "Rule");
		effect = rules.getLength() > 0 ? ((Element) rules.item(0)).getAttribute("Effect") : null;
		NodeList obligations = root.getElementsByTagNameNS("*", "Obligation");
		for (int i = 0; i < obligations.getLength(); i++) {
			obligationElements.add((Element) obligations.item(i));
		}
	}

	@Override
	public Result evaluate(EvaluationContext ctx) throws IndeterminateException {
		if (effect == null) {
			return Result.NOTAPPLICABLE;
		}
		if (!"Permit".equals(effect) && !"Deny".equals(effect)) {
			throw new IndeterminateException("policy " + id + ": unknown rule effect " + effect);
		}
		List<Obligation> fulfilled = new ArrayList<Obligation>();
		for (Element obligation : obligationElements) {
			if (effect.equals(obligation.getAttribute("FulfillOn"))) {
				fulfilled.add(new Obligation(URI.create(obligation.getAttribute("ObligationId")), Decision.valueOf(effect)));
			}
		}
		return new Result(Decision.valueOf(effect), Status.OK, new Obligations(fulfilled.toArray(new Obligation[fulfilled.size()])), null);
	}
}
