package an.xacml.policy.function.userdb;

import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.aas.retrievers.AbstractUserDBDataProvider;

/**
 * XACML function that uses {@link AbstractUserDBDataProvider} to retrieve attributes from user db service.
 */
public class UserDBDataProviderFunction extends AbstractUserDBDataProvider implements BuiltInFunction {

	/** function id */
	public static final URI FUNCTION_ID = URI.create("urn:yadda:function:userdb:data:provider");

    /** logging facility */
    protected final Logger log = LoggerFactory.getLogger(getClass());

	/* (non-Javadoc)
     * @see an.xacml.policy.function.BuiltInFunction#getFunctionId()
     */
    @Override
	public URI getFunctionId() {
		return FUNCTION_ID;
	}

	/* (non-Javadoc)
	 * @see an.xacml.policy.function.BuiltInFunction#invoke(an.xacml.engine.EvaluationContext, java.lang.Object[])
	 */
	@Override
	public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {
        // The layout is data category, data properties, then one or more identifier parameters
        // from index 2 on.
        if (params == null || params.length < 3) {
            throw new IndeterminateException("invalid number of parameters passed: " + (params != null ? params.length : "0") + "; Expected at least 3 parameters!");
        }
        
        // Identifiers are taken from every parameter after the first two. Each may be a single
        // value or an array of values, and arrays are flattened into one list.
        List<String> ids = retrieveIds(getSubarray(params, 2, params.length));
        // The first parameter must hold a URI and the second a String, or the casts throw
        // ClassCastException.
        URI dataCategory = (URI) ((AttributeValue) params[0]).getValue();
        String dataProperties = (String) ((AttributeValue) params[1]).getValue();
        
        return retrieve(ctx, ids, dataCategory, dataProperties);
	}

	/**
	 * Prepare list of identifiers that were passed as parameters.
	 * @param subparams list containing identifiers used to retrieve data
	 * @return list of identifiers
	 * @throws IndeterminateException when unsupported instance of passed parameter is found
	 */
	protected List<String> retrieveIds(Object[] subparams) throws IndeterminateException {
		List<String> result = new ArrayList<String>();
		for (Object currentParam : subparams) {
			// Array entries are expanded in place, so the identifier order follows the parameter
			// order.
			if (currentParam instanceof AttributeValue) {
				result.add(getIdentifier((AttributeValue) currentParam));
			} else if (currentParam instanceof AttributeValue[]) {
				AttributeValue[] avs = (AttributeValue[]) currentParam;
				for (AttributeValue currentAV : avs) {
					result.add(getIdentifier(currentAV));
				}
			} else {
				// this is strange!
				throw new IndeterminateException("cannot retrieve identifier! unsupported instance: " + currentParam.getClass().getName());
			}
		}
		return result;
	}
	
	/**
	 * Get value of identifier from {@link AttributeValue} object.
	 * @param av instance to retrieve value from
	 * @return value of identifier
	 * @throws IndeterminateException when value cannot be computed
	 */
	protected String getIdentifier(AttributeValue av) throws IndeterminateException {		
		// Only String values are accepted. Any other type and a null value each fail with their
		// own Indeterminate message.
		if (av.getValue() instanceof String) {
			return (String) av.getValue();
		} else if (av.getValue() != null) {
			// this is strange!
			throw new IndeterminateException("unsupported instance of identifier: " + av.getValue().getClass().getName());
		} else {
			throw new IndeterminateException("got null instead of identifier!");
		}
	}
	
	/**
	 * Get subarray of given array.
	 * @param source source array
	 * @param startIdx index of first element to the original to be copied
	 * @param endIdx index after the last element to be copied
	 * @return new array with elements in range [startIdx, endIdx)
	 */
	protected Object[] getSubarray(Object[] source, int startIdx, int endIdx) {
		// The size reduces to endIdx - startIdx. For example, five parameters with start 2 and end
		// 5 give a three-element array holding indices 2, 3 and 4.
		Object[] result = new Object[source.length - startIdx - (source.length - endIdx)];
		System.arraycopy(source, startIdx, result, 0, endIdx - startIdx);
		return result;
	}
	
	public Object[] getAllAttributes() {
		// unused
		return null;
	}

	public Object getAttribute(Object key) {
		// unused
		return null;
	}

	/* (non-Javadoc)
	 * @see pl.edu.icm.yadda.aas.retrievers.AbstractUserDBDataProvider#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return log;
	}
}
