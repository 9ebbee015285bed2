package an.xacml.policy.function.userdb;

import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.icm.yadda.aas.retrievers.AttributeRetrieverHelper;
import pl.edu.icm.yadda.common.pagination.PaginationResult;
import pl.edu.icm.yadda.service2.user.UserCatalog;
import pl.edu.icm.yadda.service2.user.exception.DomainNotSpecifiedException;
import pl.edu.icm.yadda.service2.user.exception.TokenVerificationException;
import pl.edu.icm.yadda.service2.user.model.UserData;
import pl.edu.icm.yadda.service2.user.token.LoginPasswordToken;

/**
 * BuiltInFunction implementation for performing user db password validation.
 * 
 */
public class VerifyPasswordUserDBFunction implements BuiltInFunction {

    /** class logging facility */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    /** function ID */
    public static final URI FUNCTION_ID = URI.create("urn:yadda:function:userdb:verify-password"); 
    
    /** user db service */
    protected UserCatalog userCatalog;
    
    /** domain used when neither the request nor the parameters specify one */
    protected String predefinedDomain;
    
    /**
     * if true then first argument is treated as email
     * and the user id is looked up in user db using that email
     */
    protected boolean identifyByEmail = false;
    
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
        // The parameters are identifier and password candidate, with an optional domain as the
        // third. Fewer than two is Indeterminate.
        if (params == null || params.length < 2) {
            throw new IndeterminateException("invalid number of parameters passed: " + (params != null ? params.length : "0") + "; Expected at least 2 parameters!");
        }
        // The domain is resolved first because the email lookup below needs it. The result may be
        // null when no source supplies one.
        String domain = getDomain(ctx, params);
        String userId;
        // In email mode the first parameter must match exactly one user in the domain. Zero or
        // several matches make the call Indeterminate rather than FALSE.
        if (identifyByEmail) {
            userId = getUserIdForEmail((String) ((AttributeValue) params[0]).getValue(), domain);
        } else {
            userId = (String) ((AttributeValue) params[0]).getValue();
        }
        String passCandidate = (String) ((AttributeValue) params[1]).getValue();
        LoginPasswordToken token = new LoginPasswordToken();
        token.setLogin(userId);
        token.setDomain(domain);
        token.setPassword(passCandidate);
        try {
            // A normal return means the token was accepted. Only TokenVerificationException
            // becomes FALSE; any other exception propagates to the caller.
            userCatalog.verifyToken(token);
            return AttributeValue.TRUE;
        } catch (TokenVerificationException e) {
            // Every failure reason, including unknown ones, is only logged at debug level. None of
            // them changes the result or is rethrown.
            switch (e.getReason()) {
            case NOT_FOUND:
                log.debug("user " + userId + " or password couldn't be found!");
                break;
            case TOKEN_INVALID:
                log.debug("user " + userId + "passwords doesn't match!");
                break;
            case FOUND_EXPIRED:
                log.debug("user " + userId + "password expired!");
                break;
            case FOUND_INACTIVE:
                log.debug("user " + userId + "password inactive!");
                break;
            default:
                // assume it's some internal error
                log.debug("exception occurred when validating user " + userId + "password!", e);
                break;
            }
        }
        // verification failure is only logged, the result is always false
        return AttributeValue.FALSE;
    }

    /**
     * Get domain for current request.
     * The domain is taken from the request, then from the third parameter, then the predefined one is used.
     * @param ctx evaluation context (for retrieving domain from xml request)
     * @param params function parameters (the third parameter, if present, may represent domain too)
     * @return domain if it can be retrieved, null otherwise
     * @throws IndeterminateException thrown when domain cannot be retrieved
     */
    protected String getDomain(EvaluationContext ctx, Object[] params) throws IndeterminateException {
        // A domain in the request takes precedence over both the third parameter and the
        // predefined domain.
        String reqDomain = AttributeRetrieverHelper.getDomainFromRequest(ctx.getRequest());
        if (reqDomain == null) {
            // The third parameter is read only when the request carries no domain.
            // predefinedDomain applies only when both are absent and may itself be null.
            return params.length > 2 ? (String) ((AttributeValue) params[2]).getValue() : predefinedDomain;
        } else {
            return reqDomain;
        }
    }

    /**
     * Retrieves login/user id associated with given email<br>
     * queries userCatalog for individuals using given email<br>
     * returns id of single individual if one found<br>
     * or throws exception if more/less individuals found 
     * 
     * @param email
     * @param domain
     * @return single user id associated with given email
     * @throws IndeterminateException if more or less users than 1 is found
     */
    protected String getUserIdForEmail(String email, String domain) throws IndeterminateException {
        try {
            Map<String, String> props = new HashMap<String, String>();
            // Users are filtered by the single "email" property; the whole result range from
            // FIRST_RESULT_IDX to LAST_RESULT_IDX is requested.
            props.put("email", email);

            // search by email
            PaginationResult<UserData> userDataLst = userCatalog.searchUsers(domain, null, null, props,
                                                                             null, UserDBFunctionConstants.FIRST_RESULT_IDX, UserDBFunctionConstants.LAST_RESULT_IDX,
                                                                             new UserData.UserDataParts[0]);
            // A null page, a null result list and an empty list all count as no user found.
            if (userDataLst == null || userDataLst.getResults() == null || userDataLst.getResults().size() <= 0) {
                throw new IndeterminateException("unable to find user for email: " + email + " in domain: " + domain);
            } else if (userDataLst.getResults().size() != 1) {
                throw new IndeterminateException("got " + userDataLst.getResults().size() + " users for email: " + email + " in domain: " + domain);
            }

            // get user
            UserData user = userDataLst.getResults().iterator().next();
            // Returns the id of the single matching user, which then serves as the login in the
            // token.
            return user.getUser().getId();

        } catch (DomainNotSpecifiedException e) {
            // A missing domain in the search is turned into Indeterminate so that the evaluator
            // receives its own exception type.
            throw new IndeterminateException("domain was not specified but this implementation requires one", e);
        }
    }    

    public Object[] getAllAttributes() {
        // unused
        return null;
    }

    public Object getAttribute(Object key) {
        // unused
        return null;
    }

    /**
     * @param userCatalog the userCatalog to set
     */
    @Required
    public void setUserCatalog(UserCatalog userCatalog) {
        // @Required makes Spring fail at bean setup when this is not injected, since every
        // invocation uses it.
        this.userCatalog = userCatalog;
    }

    /**
     * @param predefinedDomain the predefinedDomain to set
     */
    public void setPredefinedDomain(String predefinedDomain) {
        this.predefinedDomain = predefinedDomain;
    }

    /**
     * @param identifyByEmail the identifyByEmail to set
     */
    public void setIdentifyByEmail(boolean identifyByEmail) {
        // Switches how the first parameter is read: false uses it as the login directly, true
        // treats it as an email to resolve.
        this.identifyByEmail = identifyByEmail;
    }
}
