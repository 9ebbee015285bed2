package an.xacml.policy.function;

import an.xacml.IndeterminateException;
import an.xacml.policy.AttributeValue;

import java.net.URI;

/**
 * Stand-in for the PDP's common function checks (stubs/).
 */
public class CommonFunctions {

	public static void checkArgumentType(AttributeValue value, URI expectedType) throws IndeterminateException {
		if (value == null || !expectedType.equals(value.getDataType())) {
			throw new IndeterminateException("Expected an argument of type " + expectedType + ", but got "
					+ (value == null ? null : value.getDataType()) + ".");
		}
	}

	public static void checkNull(Object[] params) throws IndeterminateException {
		if (params == null) {
			throw new IndeterminateException("Expected parameters, but got null.");
		}
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				throw new IndeterminateException("Parameter " + i + " is null.");
			}
		}
	}

	public static void checkArguments(Object[] params, int expectedNumber) throws IndeterminateException {
		checkNull(params);
		if (params.length != expectedNumber) {
			throw new IndeterminateException("Expected " + expectedNumber + " parameters, but got " + params.length + ".");
		}
	}
}
