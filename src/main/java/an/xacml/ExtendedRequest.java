package an.xacml;

import an.xacml.context.Request;

import java.util.Collection;

import org.opensaml.lite.common.SAMLObject;

/**
 * A request that also carries the SAML objects of the caller.
 */
public class ExtendedRequest extends Request {

    private Collection<SAMLObject> samlObjects;

    /**
     * @return the SAML objects of the caller, may be null
     */
    public Collection<SAMLObject> getSAMLObjects() {
        return samlObjects;
    }

    /**
     * @param samlObjects the SAML objects of the caller
     */
    public void setSAMLObjects(Collection<SAMLObject> samlObjects) {
        this.samlObjects = samlObjects;
    }
}
