package pl.edu.icm.yadda.aas.xacml.policy.parser;

/**
 * Replacement of the outside policy-parser token model (stubs/): a parsed token.
 */
public class Token {
}
