package an.xacml.engine;

/**
 * Stand-in for the PDP itself (stubs/): a type only, the host program is not rebuilt.
 */
public class PDP {
}
