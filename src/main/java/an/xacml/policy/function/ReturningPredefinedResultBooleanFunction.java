package an.xacml.policy.function;

import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;

import java.net.URI;

import org.springframework.beans.factory.InitializingBean;

/**
 * This is special debug function which returns always boolean specified in properties. 
 * By changing this boolean value (even in runtime) we can test what behaviour is 
 * with specified decision.
 * 
 *
 */
public class ReturningPredefinedResultBooleanFunction implements BuiltInFunction, InitializingBean {

    protected URI functionIdURI;
    
    protected String functionIdStr;
    
    protected boolean predefinedResult = true;
    
    public void afterPropertiesSet() throws Exception {
        functionIdURI = URI.create(functionIdStr);        
    }
    

    /* (non-Javadoc)
     * @see an.xacml.policy.function.BuiltInFunction#getFunctionId()
     */
    @Override
    public URI getFunctionId() {
        return functionIdURI;
    }
    

    @Override
    public Object invoke(EvaluationContext ctx, Object[] params) throws Exception
    {
        return (predefinedResult)? AttributeValue.TRUE : AttributeValue.FALSE;
    }

    public Object[] getAllAttributes()
    {
        return null;
    }

    public Object getAttribute(Object key)
    {
        return null;
    }
    

    /**
     * @param functionIdStr The functionIdStr to set.
     */
    public void setFunctionIdStr(String functionIdStr) {
        this.functionIdStr = functionIdStr;
    }

    /**
     * @param predefinedResult The predefinedResult to set.
     */
    public void setPredefinedResult(boolean predefinedResult) {
        this.predefinedResult = predefinedResult;
    }

}
