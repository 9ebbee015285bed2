package pl.edu.icm.yadda.aas.xacml.policy.parser.cond;

import java.util.List;

/**
 * Replacement of the outside policy-parser token model (stubs/): a field condition with nested
 * conditions.
 */
public class ConditionAwareFieldCondition extends FieldCondition {

	private final List<ITokenCondition> conditions;

	public ConditionAwareFieldCondition(String field, Object value, boolean negation, List<ITokenCondition> conditions) {
		super(field, value, negation);
		this.conditions = conditions;
	}

	public List<ITokenCondition> getConditions() {
		return conditions;
	}
}
