package an.xacml.engine;

import an.xacml.PolicySyntaxException;
import an.xacml.adapter.DataAdapter;
import an.xacml.policy.AbstractPolicy;

/**
 * Stand-in for the PDP's data adapter preprocessor (stubs/): collects the adapters' policies.
 */
public class DataAdapterPreprocessor {

	private final AbstractPolicy[] policies;

	public DataAdapterPreprocessor(DataAdapter[] adapters) throws PolicySyntaxException {
		policies = new AbstractPolicy[adapters.length];
		for (int i = 0; i < adapters.length; i++) {
			if (!(adapters[i].getEngineElement() instanceof AbstractPolicy)) {
				throw new PolicySyntaxException("data adapter holds no policy: " + adapters[i]);
			}
			policies[i] = (AbstractPolicy) adapters[i].getEngineElement();
		}
	}

	public AbstractPolicy[] getPolicies() {
		return policies;
	}
}
