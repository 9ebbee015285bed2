package an.xacml;

import an.xacml.engine.PDP;

/**
 * Implemented by components into which the hosting {@link PDP} can be injected.
 */
public interface IPDPInjectable {

    /**
     * @param pdp the hosting PDP
     */
    void setPdp(PDP pdp);
}
