package an.xacml.policy;

import an.xacml.IndeterminateException;
import an.xacml.context.Result;
import an.xacml.engine.EvaluationContext;
import an.xacml.engine.PDP;

import java.net.URI;

/**
 * Stand-in for the PDP's policy base (stubs/).
 */
public abstract class AbstractPolicy {

	protected URI id;
	protected PDP ownerPDP;

	public URI getId() {
		return id;
	}

	public void setOwnerPDP(PDP ownerPDP) {
		this.ownerPDP = ownerPDP;
	}

	public abstract Result evaluate(EvaluationContext ctx) throws IndeterminateException;
}
