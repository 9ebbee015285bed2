package pl.edu.icm.yadda.aas.xacml.policy.builder;

import an.xacml.policy.AbstractPolicy;

import java.io.InputStream;

/**
 * Replacement of the outside policy builder interface (stubs/).
 */
public interface IPolicyBuilder {

	AbstractPolicy buildPolicy(InputStream inputStream) throws PolicyBuilderException;
}
