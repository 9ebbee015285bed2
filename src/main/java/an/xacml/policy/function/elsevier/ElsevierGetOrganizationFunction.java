/*
 * Resolves the name of the organization that owns an address. The first parameter is the address,
 * and the second selects organization data from the inherited holder. The address is tried in a
 * fixed order: IPv4-compatible marker prefix, then valid IPv6, then valid IPv4, then a domain
 * name. Each form walks the same part trees as the validation helpers, but also carries forward
 * the first non-null organization name met along the way. If no name is found, the result is an
 * empty string or an IndeterminateException, depending on a flag.
 */
package an.xacml.policy.function.elsevier;

import an.xacml.Constants;
import an.xacml.IndeterminateException;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.function.BuiltInFunction;
import an.xacml.policy.function.CommonFunctions;
import an.xacml.policy.function.elsevier.data.ElsevierDataHolderException;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;
import java.util.Map;

import org.springframework.util.StringUtils;

import pl.edu.icm.yadda.aal.utils.ValidationUtils;
import pl.edu.icm.yadda.aas.ipparser.model.IDomainPart;
import pl.edu.icm.yadda.aas.ipparser.model.IIPv4Part;
import pl.edu.icm.yadda.aas.ipparser.model.IIPv6Part;
import pl.edu.icm.yadda.elsevier.parser.ElsevierOrganizationParser;

public class ElsevierGetOrganizationFunction extends AbstractElsevierOrganizationFunction implements BuiltInFunction {

    public static final URI FUNCTION_ID = URI.create("urn:yadda:function:elsevier:ipaddress:organization");

    /**
     * Defaults to true; when set to false, an address with no organization makes the call throw
     * IndeterminateException instead of returning "".
     */
    protected boolean returnBlankNameWhenNotFound = true;

    public URI getFunctionId() {
        return FUNCTION_ID;
    }

    public Object invoke(EvaluationContext ctx, Object[] params) throws Exception {
        return getOrganization(ctx, params);
    }

    public AttributeValue getOrganization(EvaluationContext ctx, Object[] params) throws IndeterminateException {
        CommonFunctions.checkArguments(params, 2);

        String organizationName = null;
        try {
            // params[0] is the address and params[1] is the key for the organization data set.
            organizationName = getOrganization((String) ((AttributeValue) params[0]).getValue(), dataHolder.getData((String) ((AttributeValue) params[1]).getValue()));
        } catch (ElsevierDataHolderException e) {
            throw new IndeterminateException("Exception occured when getting organizations data", e);
        }
        if (organizationName != null) {
            try {
                return AttributeValue.getInstance(Constants.TYPE_STRING, organizationName);
            } catch (XMLDataTypeMappingException e) {
                throw new IndeterminateException("Problem occured when building AttributeValue for organizationName: " + organizationName, e);
            }
        } else if (returnBlankNameWhenNotFound) {
        	try {
                return AttributeValue.getInstance(Constants.TYPE_STRING, "");
            } catch (XMLDataTypeMappingException e) {
                throw new IndeterminateException("Problem occured when building AttributeValue for empty organizationName", e);
            }
        }
        // Reached only when no name was found and blank names are turned off.
        throw new IndeterminateException("No organization found for address: " + ((AttributeValue) params[0]).getValue());
    }

    protected static String getOrganization(String address, ElsevierOrganizationParser.ElsevierOrganizationDataContainer data) throws IndeterminateException {
        if (address == null) {
            throw new IndeterminateException("Null address provided!");
        }

        // The marker test comes before the IPv6 test, so an address with this prefix, in any
        // letter case, is resolved through the IPv4 tree using only the dotted part after the
        // marker.
        if (address.toLowerCase().startsWith(ValidationUtils.IPv6_IPv4_COMPAT_MARKER)) {
            try {
                String[] stringTokens = StringUtils.tokenizeToStringArray(address.substring(ValidationUtils.IPv6_IPv4_COMPAT_MARKER.length()), ".");
                return getOrganizationForIPv4(toIntTokens(stringTokens), 0, data.getIpParts(), null);
            } catch (NumberFormatException e) {
                throw new IndeterminateException("Problem occured when processing address: " + address, e);
            }
        }
        if (ValidationUtils.isValidIPv6Address(address)) {
            // The address is normalized before it is split on colons, and each resulting group is
            // then looked up as a map key.
            String[] stringTokens = StringUtils.tokenizeToStringArray(ValidationUtils.normalizeIPv6(address), ":");
            return getOrganizationForIPv6(stringTokens, 0, data.getIpv6Parts(), null);
        }
        if (ValidationUtils.isValidIPv4Address(address)) {
            try {
                String[] stringTokens = StringUtils.tokenizeToStringArray(address, ".");
                return getOrganizationForIPv4(toIntTokens(stringTokens), 0, data.getIpParts(), null);
            } catch (NumberFormatException e) {
                throw new IndeterminateException("Problem occured when processing address: " + address, e);
            }
        }
        // Anything that is not an IP address is treated as a domain name. For lib.uni.edu the walk
        // starts at index 2, the label edu.
        String[] stringTokens = StringUtils.tokenizeToStringArray(address, ".");
        return getOrganizationForDomain(stringTokens, stringTokens.length - 1, data.getDomainParts(), null);
    }

    private static String getOrganizationForIPv4(int[] ipTokens, int currentTokenIndex, IIPv4Part[] ipParts, String foundOrganizationName) {
        if (ipTokens == null || ipParts == null || ipTokens.length <= currentTokenIndex) {
            return null;
        }
        IIPv4Part currentPart = ipParts[ipTokens[currentTokenIndex]];
        if (currentPart == null) {
            return null;
        }
        if (currentPart.isAllChildrenAllowed()) {
            return foundOrganizationName != null ? foundOrganizationName : currentPart.getOrganizationName();
        }
        // At the last token the part's own name is used only if no ancestor supplied one; this may
        // still be null.
        if (currentTokenIndex == ipTokens.length - 1) {
            return foundOrganizationName != null ? foundOrganizationName : currentPart.getOrganizationName();
        }
        // The name passed down is the inherited one or, failing that, this part's name, which may
        // itself be null.
        return getOrganizationForIPv4(ipTokens, currentTokenIndex + 1, currentPart.getChildren(), foundOrganizationName != null ? foundOrganizationName
                : currentPart.getOrganizationName());
    }

    /**
     * Follows the same rules as the IPv4 walk, but each colon-separated group is looked up in a
     * map rather than used as an index.
     */
    private static String getOrganizationForIPv6(String[] ipTokens, int currentTokenIndex, Map<String, IIPv6Part> ipParts, String foundOrganizationName) {
        if (ipTokens == null || ipParts == null || ipTokens.length <= currentTokenIndex) {
            return null;
        }
        IIPv6Part currentPart = ipParts.get(ipTokens[currentTokenIndex]);
        if (currentPart == null) {
            return null;
        }
        if (currentPart.isAllChildrenAllowed()) {
            return foundOrganizationName != null ? foundOrganizationName : currentPart.getOrganizationName();
        }
        if (currentTokenIndex == ipTokens.length - 1) {
            return foundOrganizationName != null ? foundOrganizationName : currentPart.getOrganizationName();
        }
        return getOrganizationForIPv6(ipTokens, currentTokenIndex + 1, currentPart.getChildren(), foundOrganizationName != null ? foundOrganizationName
                : currentPart.getOrganizationName());
    }

    /**
     * Walks from the rightmost label leftwards, carrying the name of the outermost named part.
     */
    private static String getOrganizationForDomain(String[] domainTokens, int currentTokenIndex, Map<String, IDomainPart> domainParts,
            String foundOrganizationName) {
        if (domainTokens == null || domainParts == null || currentTokenIndex < 0) {
            return null;
        }
        IDomainPart currentPart = domainParts.get(domainTokens[currentTokenIndex]);
        if (currentPart == null) {
            return null;
        }
        if (currentPart.isAllChildrenAllowed()) {
            return foundOrganizationName != null ? foundOrganizationName : currentPart.getOrganizationName();
        }
        // At the leftmost label a name is returned only if the part ends an allowed path;
        // otherwise the whole lookup yields null.
        if (currentTokenIndex == 0) {
            if (currentPart.isEndOfAllowedDomainPath()) {
                return foundOrganizationName != null ? foundOrganizationName : currentPart.getOrganizationName();
            }
            return null;
        }
        return getOrganizationForDomain(domainTokens, currentTokenIndex - 1, currentPart.getChildren(), foundOrganizationName != null ? foundOrganizationName
                : currentPart.getOrganizationName());
    }

    public void setReturnBlankNameWhenNotFound(boolean returnBlankNameWhenNotFound) {
        this.returnBlankNameWhenNotFound = returnBlankNameWhenNotFound;
    }
}
