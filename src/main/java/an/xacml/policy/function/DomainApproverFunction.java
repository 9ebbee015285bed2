package an.xacml.policy.function;

import an.xacml.Constants;
import an.xacml.ExtendedRequest;
import an.xacml.IndeterminateException;
import an.xacml.context.Request;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.aas.client.authn.session.AttributeAssertionExtractionHelper;
import pl.edu.icm.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.icm.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.icm.yadda.aas.retrievers.AttributeRetrieverHelper;

/**
 * This function's purpose is to prevent users from one domain to borrow data 
 * that was meant to be used by users from another domain.
 * 
 * The function gets 2 domain names on input: domain-root (typicaly taken form user's role) 
 * and domain to be tested (taken from resource id).
 * 
 * Function prevents only domain-mismatched, but the caller should check for user's group allowance.
 * 
 * @TODO: there should be some trusfull way of detecting 'super' user, hard-coded in-function
 * 
 *
 */
public class DomainApproverFunction implements BuiltInFunction{
    
    
    public static final URI FUNCTION_ID = URI.create("urn:yadda:function:approve-domain");
    
    /**
     * Class logger.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());
    
    /**
     * String representing 'super' domain. No one (except this dommain) can get data 
     * from under this domain root  
     */
    protected String superDomain = "super.domain";
    
    /**
     * Name of the domain attribute expected in SAMLs
     */
    protected String domainAttributeId = "yadda:authn:domain";
    
    
    protected ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    

    @Override
    public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {

    	String domainRoot;
    	String domainToBeTested;
    	
        if(params.length == 2) {
        	
	        AttributeValue domainRootAttrValue = (AttributeValue)params[0];
	        AttributeValue domainToBetestedAttrValue = (AttributeValue)params[1];
	        
	        CommonFunctions.checkArgumentType(domainRootAttrValue, Constants.TYPE_STRING);
	        CommonFunctions.checkArgumentType(domainToBetestedAttrValue, Constants.TYPE_STRING);
	        
	        domainRoot = (String)domainRootAttrValue.getValue();
	        domainToBeTested = (String)domainToBetestedAttrValue.getValue();
        } else {
        	domainRoot = getDomainRootFromRequest(ctx.getRequest());
        	domainToBeTested = getDomainToBeTestedFromRequest(ctx.getRequest());
        }
        
        
        if(domainToBeTested != null) {
	        // We don't know domain root... *Allow*
	        if(domainRoot == null){
	        	return AttributeValue.TRUE;
	        	
	        // user from the <super> domain... allow
	        } else if(domainRoot.equals(superDomain)){
	            return AttributeValue.TRUE;
	            
	        // user from the same domain as "tested" resource
	        } else if(domainToBeTested.equals(domainRoot)){
	            return AttributeValue.TRUE;
	            
	        // user belonging to a domain should be able to access resources of its '.dl' subdomain
	        } else if(domainToBeTested.endsWith(".dl")){
	            String domainToBeTestedRoot = domainToBeTested.substring(0, domainToBeTested.length() - ".dl".length());
	            if(domainRoot.equals(domainToBeTestedRoot)){
	            	return AttributeValue.TRUE;
	            }
	        } 
	        // unable to recognize
        	return AttributeValue.FALSE;
        	
        } else {
        	throw new IndeterminateException("invalid state: unable to infer domain to be tested!");
        }
        
    }
    
    protected String getDomainRootFromRequest(Request req) {
    	// TODO also retrieve from the certificate -> Cert Store clien!
    	List<String> result = AttributeRetrieverHelper.getAuxiliaryFieldsFromRequest(req, "domain-root", log, true);
    	return (result!= null && result.size() > 0)? result.get(0) : null;
    }
    
    
    /**
     * Extracts tested domain from SAML assertion retrieved from request.
     * 
     * @param req
     * @return
     * @throws Exception
     */
    protected String getDomainToBeTestedFromRequest(Request req) throws Exception {
    	if(req instanceof ExtendedRequest) {
    		ExtendedRequest extReq = (ExtendedRequest)req;
    		
    		if(extReq.getSAMLObjects() != null && extReq.getSAMLObjects().size() > 0) {
    			
    			SAMLObject samlObject = extReq.getSAMLObjects().iterator().next();
    			if (samlObject instanceof Assertion) {
    				return getDomainFromAssertion((Assertion) samlObject);
    			} else {
					throw new Exception("invalid state: SAML object in not an instance of Assertion!");
				}
    		} else {
    			// TODO or return null?
    			return null;
    		}
    		
    	} else {
    		throw new Exception("invalid state: request in not an instance of ExtendedRequest!");
    	}
    }
    
    
	protected String getDomainFromAssertion(Assertion assertion) {

		Collection<String> results = AttributeAssertionExtractionHelper.getValues(
                domainAttributeId, assertion);
		return (results!= null && results.size() > 0)? results.iterator().next() : null;
	}
    

    @Override
    public URI getFunctionId() {
        return FUNCTION_ID;
    }

    public Object[] getAllAttributes() {
        // TODO - return what?
        return null;
    }

    public Object getAttribute(Object key) {
        // TODO - return what?
        return null;
    }

    
    /**
     * @param superDomain The superDomain to set.
     */
    public void setSuperDomain(String superDomain) {
        this.superDomain = superDomain;
    }

    /**
     * @param securityRequestHandler The securityRequestHandler to set.
     */
    public void setSecurityRequestHandler(
    		ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }

    /**
     * @param domainAttributeId The domainAttributeId to set.
     */
    public void setDomainAttributeId(String domainAttributeId) {
        this.domainAttributeId = domainAttributeId;
    }

}
