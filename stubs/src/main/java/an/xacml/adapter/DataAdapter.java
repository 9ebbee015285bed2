package an.xacml.adapter;

/**
 * Stand-in for the PDP's data adapter (stubs/): an XML form that carries its engine element.
 */
public interface DataAdapter {

	Object getEngineElement();
}
