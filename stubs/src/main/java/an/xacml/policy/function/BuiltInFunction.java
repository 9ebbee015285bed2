package an.xacml.policy.function;

import an.xacml.engine.EvaluationContext;

import java.net.URI;

/**
 * Stand-in for the PDP's built-in function interface (stubs/).
 */
public interface BuiltInFunction {

	URI getFunctionId();

	Object invoke(EvaluationContext ctx, Object[] params) throws Exception;
}
