package pl.edu.icm.yadda.aas.ipparser.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the outside address-tree model (stubs/): a domain tree node as the parser fills it.
 */
public class DomainPart extends AbstractPart implements IDomainPart {

	private final Map<String, IDomainPart> children = new HashMap<String, IDomainPart>();
	private boolean endOfAllowedDomainPath;

	public boolean isEndOfAllowedDomainPath() {
		return endOfAllowedDomainPath;
	}

	public void setEndOfAllowedDomainPath(boolean endOfAllowedDomainPath) {
		this.endOfAllowedDomainPath = endOfAllowedDomainPath;
	}

	public Map<String, IDomainPart> getChildren() {
		return children;
	}
}
