package pl.edu.icm.yadda.aas.handler;

/**
 * Replacement of the outside header-field security request handler (stubs/): a type only.
 */
public class HeaderFieldBasedSecurityRequestHandler implements ISecurityRequestHandler {
}
