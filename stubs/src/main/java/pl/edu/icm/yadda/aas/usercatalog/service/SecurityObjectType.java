package pl.edu.icm.yadda.aas.usercatalog.service;

/**
 * Replacement of the outside user catalog service (stubs/): kind of security object queried.
 */
public enum SecurityObjectType {
	USER, GROUP
}
