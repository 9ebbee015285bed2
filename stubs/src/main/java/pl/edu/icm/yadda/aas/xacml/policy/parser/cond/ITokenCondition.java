package pl.edu.icm.yadda.aas.xacml.policy.parser.cond;

/**
 * Replacement of the outside policy-parser token model (stubs/): a condition, maybe negated.
 */
public interface ITokenCondition {

	boolean isNegation();
}
