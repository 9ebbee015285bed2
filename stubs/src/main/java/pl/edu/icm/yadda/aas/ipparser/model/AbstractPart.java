package pl.edu.icm.yadda.aas.ipparser.model;

/**
 * Replacement of the outside address-tree model (stubs/): the fields every tree node shares.
 */
public abstract class AbstractPart {

	private boolean allChildrenAllowed;
	private String organizationName;

	public boolean isAllChildrenAllowed() {
		return allChildrenAllowed;
	}

	public void setAllChildrenAllowed(boolean allChildrenAllowed) {
		this.allChildrenAllowed = allChildrenAllowed;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
}
