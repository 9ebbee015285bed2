package pl.edu.icm.yadda.aas.handler;

/**
 * Replacement of the outside security request handler type (stubs/): a type only.
 */
public interface ISecurityRequestHandler {
}
