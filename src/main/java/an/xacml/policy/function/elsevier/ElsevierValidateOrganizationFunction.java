/*
 * Tells whether an address falls within any organization in the selected data set, returning the
 * shared TRUE or FALSE attribute constants. It classifies the address in the same order as the
 * organization-name function and delegates each form to the inherited check helpers. A holder
 * failure, a null address or a non-numeric IPv4 token becomes an IndeterminateException.
 */
package an.xacml.policy.function.elsevier;

import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;
import an.xacml.policy.function.CommonFunctions;
import an.xacml.policy.function.elsevier.data.ElsevierDataHolderException;

import java.net.URI;

import org.springframework.util.StringUtils;

import pl.edu.icm.yadda.aal.utils.ValidationUtils;
import pl.edu.icm.yadda.elsevier.parser.ElsevierOrganizationParser;

public class ElsevierValidateOrganizationFunction extends AbstractElsevierOrganizationFunction implements BuiltInFunction { 

    public static final URI FUNCTION_ID = URI.create("urn:yadda:function:elsevier:ipaddress:validate");

    public URI getFunctionId() {
        return FUNCTION_ID;
    }

    public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {
        return validateAddress(ctx, params);
    }

    public AttributeValue validateAddress(EvaluationContext ctx, Object[] params) throws IndeterminateException {
        try {
            CommonFunctions.checkArguments(params, 2);
            // params[0] is the address and params[1] is the key for the organization data set.
            return (validateAddress((String) ((AttributeValue) params[0]).getValue(), dataHolder.getData((String) ((AttributeValue) params[1]).getValue()))) ? AttributeValue.TRUE
                    : AttributeValue.FALSE;
        } catch (ElsevierDataHolderException e) {
            throw new IndeterminateException("Exception occured when getting organizations data", e);
        }
    }

    protected static boolean validateAddress(String address, ElsevierOrganizationParser.ElsevierOrganizationDataContainer data) throws IndeterminateException {
        if (address == null) {
            throw new IndeterminateException("Null address provided!");
        }

        // isIPv4MappedIPv6
        if (address.toLowerCase().startsWith(ValidationUtils.IPv6_IPv4_COMPAT_MARKER)) {
            // toIntTokens throws NumberFormatException on a non-numeric token, which is rethrown
            // as IndeterminateException.
            try {
                // Only the dotted tail after the marker is tokenized and walked through the IPv4
                // tree.
                String[] stringTokens = StringUtils.tokenizeToStringArray(address.substring(ValidationUtils.IPv6_IPv4_COMPAT_MARKER.length()), ".");
                return checkIPv4Parts(toIntTokens(stringTokens), 0, data.getIpParts());
            } catch (NumberFormatException e) {
                throw new IndeterminateException("Problem occured when processing address: " + address, e);
            }
        }
        // IPv6 is tested before IPv4, and an IPv6 address is split on colons after normalization.
        if (ValidationUtils.isValidIPv6Address(address)) {
            String[] stringTokens = StringUtils.tokenizeToStringArray(ValidationUtils.normalizeIPv6(address), ":");
            return checkIPv6Parts(stringTokens, 0, data.getIpv6Parts());
        }

        if (ValidationUtils.isValidIPv4Address(address)) {
            try {
                String[] stringTokens = StringUtils.tokenizeToStringArray(address, ".");
                return checkIPv4Parts(toIntTokens(stringTokens), 0, data.getIpParts());
            } catch (NumberFormatException e) {
                throw new IndeterminateException("Problem occured when processing address: " + address, e);
            }
        }

        // The fallback is a domain name; a string with no labels gives index -1, which
        // checkDomainParts treats as no match.
        String[] stringTokens = StringUtils.tokenizeToStringArray(address, ".");
        return checkDomainParts(stringTokens, stringTokens.length - 1, data.getDomainParts());
    }
}
