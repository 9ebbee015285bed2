package an.config;

/**
 * Stand-in for the PDP's configuration element (stubs/): a type only, the plug-ins never read it.
 */
public interface ConfigElement {
}
