package pl.edu.icm.yadda.aas.xacml.policy.parser;

import java.util.List;

import pl.edu.icm.yadda.aas.xacml.policy.parser.cond.ITokenCondition;

/**
 * Replacement of the outside policy-parser token model (stubs/): a token with conditions.
 */
public class ConditionAwareToken extends Token {

	private final List<ITokenCondition> conditions;

	public ConditionAwareToken(List<ITokenCondition> conditions) {
		this.conditions = conditions;
	}

	public List<ITokenCondition> getConditions() {
		return conditions;
	}
}
