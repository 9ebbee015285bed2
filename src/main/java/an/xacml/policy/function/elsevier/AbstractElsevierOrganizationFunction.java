/*
 * Provides the shared base for the Elsevier organization functions: it holds the organization data
 * holder injected through its setter, plus static helpers that walk an address's tokens down a
 * tree of parts. IPv4 tokens are numbers used directly as array indices, IPv6 tokens are map keys,
 * and domain labels are walked from the rightmost label leftwards. A walk matches when a part
 * allows all children, or when the final token is reached; for domains, the final part must also
 * mark the end of an allowed path. Subclasses pick the walk that suits the address form and call
 * getData on the holder.
 */
package an.xacml.policy.function.elsevier;

import an.xacml.policy.function.BuiltInFunction;
import an.xacml.policy.function.elsevier.data.IElsevierDataHolder;

import java.util.Map;

import pl.edu.icm.yadda.aas.ipparser.model.IDomainPart;
import pl.edu.icm.yadda.aas.ipparser.model.IIPv4Part;
import pl.edu.icm.yadda.aas.ipparser.model.IIPv6Part;
import pl.edu.icm.yadda.elsevier.parser.ElsevierOrganizationParser;

public abstract class AbstractElsevierOrganizationFunction implements BuiltInFunction {

    protected IElsevierDataHolder<ElsevierOrganizationParser.ElsevierOrganizationDataContainer> dataHolder;

    /**
     * Each token is parsed with Integer.valueOf, so a non-numeric token throws
     * NumberFormatException, which the subclasses turn into an IndeterminateException; null input
     * gives null, which the check helpers treat as no match.
     */
    protected static int[] toIntTokens(String[] strTokens) {
        if (strTokens == null) {
            return null;
        }
        int[] result = new int[strTokens.length];
        for (int i = 0; i < strTokens.length; i++) {
            result[i] = Integer.valueOf(strTokens[i]);
        }
        return result;
    }

    protected static boolean checkIPv4Parts(int[] ipTokens, int currentTokenIndex, IIPv4Part[] ipParts) {
        if (ipTokens == null || ipParts == null || ipTokens.length <= currentTokenIndex) {
            return false;
        }
        IIPv4Part currentPart = ipParts[ipTokens[currentTokenIndex]];
        if (currentPart == null) {
            return false;
        }
        if (currentPart.isAllChildrenAllowed()) {
            return true;
        }
        // Reaching the last token with a non-null part counts as a match, even if that part still
        // has children.
        if (currentTokenIndex == ipTokens.length - 1) {
            return true;
        }
        return checkIPv4Parts(ipTokens, currentTokenIndex + 1, currentPart.getChildren());
    }

    protected static boolean checkIPv6Parts(String[] ipTokens, int currentTokenIndex, Map<String, IIPv6Part> ipParts) {
        if (ipTokens == null || ipParts == null || ipTokens.length <= currentTokenIndex) {
            return false;
        }
        IIPv6Part currentPart = ipParts.get(ipTokens[currentTokenIndex]);
        if (currentPart == null) {
            return false;
        }
        if (currentPart.isAllChildrenAllowed()) {
            return true;
        }
        if (currentTokenIndex == ipTokens.length - 1) {
            return true;
        }
        return checkIPv6Parts(ipTokens, currentTokenIndex + 1, currentPart.getChildren());
    }

    protected static boolean checkDomainParts(String[] domainTokens, int currentTokenIndex, Map<String, IDomainPart> domainParts) {
        // The walk starts at the last index, so a domain with no labels arrives here with index -1
        // and fails.
        if (domainTokens == null || domainParts == null || currentTokenIndex < 0) {
            return false;
        }
        IDomainPart currentPart = domainParts.get(domainTokens[currentTokenIndex]);
        if (currentPart == null) {
            return false;
        }
        if (currentPart.isAllChildrenAllowed()) {
            return true;
        }
        // For a.example.com the lookups go com, then example, then a; at the leftmost label the
        // match holds only if that part ends an allowed path.
        if (currentTokenIndex == 0) {
            if (currentPart.isEndOfAllowedDomainPath()) {
                return true;
            }
            return false;
        }
        return checkDomainParts(domainTokens, currentTokenIndex - 1, currentPart.getChildren());
    }

    public Object[] getAllAttributes() {
        return null;
    }

    public Object getAttribute(Object key) {
        return null;
    }

    /**
     * Subclasses call getData on the holder without a null check, so it must be set before any
     * invocation.
     */
    public void setDataHolder(IElsevierDataHolder<ElsevierOrganizationParser.ElsevierOrganizationDataContainer> dataHolder) {
        this.dataHolder = dataHolder;
    }
}
