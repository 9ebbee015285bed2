package an.xacml.policy.function;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ServletContextAware;

/**
 * This function retrieves property value injected from Spring's properties FactoryBean. Thus it
 * might be used in Spring bean definition file with specified property keyword.
 * 
 * If property is not found in spring bean definition, it checks for the property within servlet's context init-params.
 * 
 * If property is not found in servlet context, it checks for the property within system properties.
 * 
 * If property is not found at all, the default value is returned if it was specified,
 * otherwise an IndeterminateException is thrown. 
 * 
 * 
 *
 */
public class GetSpringPropertyFunction implements BuiltInFunction, ServletContextAware {

    
    public static final URI FUNCTION_ID = URI.create("urn:yadda:function:spring:get-property");
    
    /**
     * Class logger.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());
 
	protected ServletContext servletContext;
	
    protected Properties properties;
 	
	protected boolean checkWithinSystemProperties = true;
	
	protected boolean checkWithinServletContextInitParams = true;
	 

    @Override
    public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {

        AttributeValue paramKeyAV = (AttributeValue)params[0];
        
        CommonFunctions.checkArgumentType(paramKeyAV, Constants.TYPE_STRING);
        
        String paramKey = (String)paramKeyAV.getValue();
        String defaultValue = null;
        
        if(params.length > 1) {
        	AttributeValue paramDefValueAV = (AttributeValue)params[1];
        	CommonFunctions.checkArgumentType(paramDefValueAV, Constants.TYPE_STRING);
        	defaultValue = (String)paramDefValueAV.getValue();
        }
        
        
        try {
        	String paramValue = null;
        	if (properties != null) {
        		paramValue = properties.getProperty(paramKey);        				
			} else {
				log.warn("unable to retrieve spring properties: no Properties object injected!");
			}
        	
        	// if not found in spring then check in servlet init params (web.xml)
        	if(paramValue == null) {
        		
        		if (!checkWithinServletContextInitParams) {
        			log.debug("servlet context init-params are not checked");
        		} else if (servletContext != null) {
                    paramValue = servletContext.getInitParameter(paramKey);            				
    			} else {
    				log.warn("unable to retrieve servlet init-params: servlet context wasn't injected");
    			}
    			
            	if(paramValue != null) {
                	log.debug("retrieved servlet contxt property '" + paramKey + "' value: " + paramValue);        	
            	} else if(checkWithinSystemProperties) {
            		// now check within System properties
            		paramValue = System.getProperty(paramKey);
                	log.debug("retrieved system property '" + paramKey + "' value: " + paramValue);
            	}
        	} else {
        		log.debug("retrieved spring property '" + paramKey + "' value: " + paramValue);
        	}
        	String finalValue = (paramValue!=null)? paramValue : defaultValue;
        	if(finalValue == null) {
        		throw new IndeterminateException("unable to resolve value for property: " + paramKey);
        	} else {        	
	        	return AttributeValue.getInstance(Constants.TYPE_STRING, finalValue);
        	}
        	
        } catch (XMLDataTypeMappingException e) {
            throw new IndeterminateException(
            		"unable to built AttributeValue holding property: " + paramKey, e);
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

    /**
     * @param checkWithinServletContextInitParams The checkWithinServletContextInitParams to set.
     */
    public void setCheckWithinServletContextInitParams(
            boolean checkWithinServletContextInitParams) {
        this.checkWithinServletContextInitParams = checkWithinServletContextInitParams;
    }

    /**
     * @param properties The properties to set.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
