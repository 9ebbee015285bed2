/*
 * Resolves a string parameter for policy evaluation. The first argument is the key, looked up in
 * the servlet context's init-params and then, if absent and enabled, in JVM system properties; an
 * optional second argument supplies a default. The servlet context arrives through Spring's
 * ServletContextAware callback, so until it is injected the init-param step is skipped with a
 * warning. The outcome is wrapped as a string AttributeValue.
 */
package an.xacml.policy.function;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ServletContextAware;

/**
 * This function retrieves init-param param from servlet context's web.xml file.
 * 
 * If specified key is not found it checks for system property with the same key.
 * 
 * 
 *
 */
public class GetInitParamFromServletContextFunction implements BuiltInFunction, ServletContextAware {

    
    public static final URI FUNCTION_ID = URI.create("urn:yadda:function:servlet-context:init-param");
    
    /**
     * Class logger.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());
 
	protected ServletContext servletContext;
	
	/**
	 * Defaults to true. When false, a missing init-param goes straight to the default value.
	 */
	protected boolean checkWithinSystemProperties = true;
	 

    @Override
    public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {

        AttributeValue paramKeyAV = (AttributeValue)params[0];
        
        CommonFunctions.checkArgumentType(paramKeyAV, Constants.TYPE_STRING);
        
        String paramKey = (String)paramKeyAV.getValue();
        // Stays null when no second argument is given, so an unresolved key then passes null to
        // AttributeValue.getInstance.
        String defaultValue = null;
        
        if(params.length > 1) {
        	AttributeValue paramDefValueAV = (AttributeValue)params[1];
        	CommonFunctions.checkArgumentType(paramDefValueAV, Constants.TYPE_STRING);
        	defaultValue = (String)paramDefValueAV.getValue();
        }
        
        
        try {
        	String paramValue = null;
        	if (servletContext != null) {
                paramValue = servletContext.getInitParameter(paramKey);            				
			} else {
				log.warn("unable to retrieve servlet init-params: servlet context wasn't injected");
			}
			
        	if(paramValue != null) {
            	log.debug("retrieved servlet contxt property '" + paramKey + "' value: " + paramValue);        	
        	} else if(checkWithinSystemProperties) {
        		// now check within System properties
        		paramValue = System.getProperty(paramKey);
            	// System.getProperty returns null for an unknown key, so the default is still
            	// applied below.
            	log.debug("retrieved system property '" + paramKey + "' value: " + paramValue);
        	}
        	// Example: key "x", default "d", with no init-param and no system property, gives a
        	// string AttributeValue holding "d". If init-param "x" is "v", then "v" wins and
        	// system properties are not consulted.
        	return AttributeValue.getInstance(Constants.TYPE_STRING, (paramValue!=null)? paramValue : defaultValue);
        	
        } catch (XMLDataTypeMappingException e) {
            // Mapping failures are rethrown as IndeterminateException with the key in the message.
            throw new IndeterminateException(
            		"unable to built AttributeValue holding init param for key: " + paramKey, e);
        }
    }

    @Override
    public URI getFunctionId() {
        return FUNCTION_ID;
    }

    public Object[] getAllAttributes() {
        // TODO - return what?
        return null;
    }

    public Object getAttribute(Object arg0) {
        // TODO - return what?
        return null;
    }

    /* (non-Javadoc)
     * @see org.springframework.web.context.ServletContextAware#setServletContext(javax.servlet.ServletContext)
     */
    public void setServletContext(ServletContext servletContext) {
    	this.servletContext = servletContext;    	
    }

    /**
     * @param checkWithinSystemProperties the checkWithinSystemProperties to set
     */
    public void setCheckWithinSystemProperties(boolean checkWithinSystemProperties) {
    	this.checkWithinSystemProperties = checkWithinSystemProperties;
    }
}
