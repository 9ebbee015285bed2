package an.xacml.engine;

import an.xacml.context.Request;

/**
 * Stand-in for the PDP's evaluation context (stubs/): the request under evaluation.
 */
public class EvaluationContext {

	private final Request request;

	public EvaluationContext(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}
}
