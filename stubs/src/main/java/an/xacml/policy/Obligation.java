package an.xacml.policy;

import an.xacml.context.Decision;

import java.net.URI;

/**
 * Stand-in for the PDP's obligation (stubs/): its id and the effect it is fulfilled on.
 */
public class Obligation {

	private final URI obligationId;
	private final Decision fulfillOn;

	public Obligation(URI obligationId, Decision fulfillOn) {
		this.obligationId = obligationId;
		this.fulfillOn = fulfillOn;
	}

	public URI getObligationId() {
		return obligationId;
	}

	public Decision getFulfillOn() {
		return fulfillOn;
	}
}
