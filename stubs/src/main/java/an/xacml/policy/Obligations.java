package an.xacml.policy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the PDP's obligations (stubs/): an ordered list of obligations.
 */
public class Obligations {

	private final List<Obligation> obligations = new ArrayList<Obligation>();

	public Obligations(Obligation[] obligations) {
		appendObligations(obligations);
	}

	public Obligation[] getAllObligations() {
		return obligations.toArray(new Obligation[obligations.size()]);
	}

	public void appendObligations(Obligation[] toAppend) {
		obligations.addAll(Arrays.asList(toAppend));
	}
}
