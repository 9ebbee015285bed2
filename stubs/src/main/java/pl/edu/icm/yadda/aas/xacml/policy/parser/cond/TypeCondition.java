package pl.edu.icm.yadda.aas.xacml.policy.parser.cond;

/**
 * Replacement of the outside policy-parser token model (stubs/): a condition on the type name.
 */
public class TypeCondition implements ITokenCondition {

	private final String type;
	private final boolean negation;

	public TypeCondition(String type, boolean negation) {
		this.type = type;
		this.negation = negation;
	}

	public String getType() {
		return type;
	}

	public boolean isNegation() {
		return negation;
	}
}
