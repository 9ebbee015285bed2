/*
 * Checks a password supplied in an XACML request against a stored, encoded password and returns
 * AttributeValue.TRUE or FALSE. The comparison is delegated to the injected PasswordEncoder, so
 * setPasswordEncoder must be called before invoke. The first argument is the candidate password
 * from the request; the second is the stored password.
 */
package an.xacml.policy.function.password;

import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.tools.encoding2.PasswordEncoder;

/**
 * BuiltInFunction implementation for performing password validation.
 * 
 */
public class PasswordValidationFunction implements BuiltInFunction {

    /** class logging facility */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    /** function ID */
    public static final URI FUNCTION_ID = URI.create("pl:edu:icm:yadda:service:password:validate"); 
    
    /**
     * object used for password validation
     */
    protected PasswordEncoder passwordEncoder;
    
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
        // Exactly two arguments are accepted; a null array is reported as 0 in the message.
        if (params == null || params.length != 2) {
            throw new IndeterminateException("invalid number of parameters passed: " + (params != null ? params.length : "0") + "; Expected 2 parameters!");
        }
        // Each argument is cast to an AttributeValue holding a String, so any other type fails
        // with ClassCastException.
        String passwdFromRequest = (String) ((AttributeValue) params[0]).getValue();
        String passwdFromData = (String) ((AttributeValue) params[1]).getValue();
        // An encoding the encoder does not recognise makes the result indeterminate rather than
        // false.
        if (!passwordEncoder.understandsEncoding(passwdFromData)) {
            throw new IndeterminateException("password encoder module does not understand encoding of a password!");
        }
        // The stored encoded value comes first and the request candidate second, the reverse of
        // the parameter order.
        boolean result = passwordEncoder.validatePassword(passwdFromData, passwdFromRequest);
        if (!result) {
            log.info("passwords doesn't match!");
        }
        // A mismatch gives FALSE, logged at info level, and is not thrown.
        return result ? AttributeValue.TRUE : AttributeValue.FALSE;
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
     * @param passwordEncoder the passwordEncoder to set
     */
    public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
        this.passwordEncoder = passwordEncoder;
    }
}
