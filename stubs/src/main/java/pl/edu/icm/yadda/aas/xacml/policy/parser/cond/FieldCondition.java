package pl.edu.icm.yadda.aas.xacml.policy.parser.cond;

/**
 * Replacement of the outside policy-parser token model (stubs/): a condition on a field's value.
 */
public class FieldCondition implements ITokenCondition {

	private final String field;
	private final Object value;
	private final boolean negation;

	public FieldCondition(String field, Object value, boolean negation) {
		this.field = field;
		this.value = value;
		this.negation = negation;
	}

	public String getField() {
		return field;
	}

	public Object getValue() {
		return value;
	}

	public boolean isNegation() {
		return negation;
	}
}
