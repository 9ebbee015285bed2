package an.xacml.context;

/**
 * Stand-in for the PDP's decision (stubs/).
 */
public enum Decision {
	Permit, Deny, NotApplicable, Indeterminate
}
