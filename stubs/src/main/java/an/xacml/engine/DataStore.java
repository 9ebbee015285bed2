package an.xacml.engine;

import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;

/**
 * Stand-in for the PDP's policy data store interface (stubs/).
 */
public interface DataStore {

	DataAdapter[] load() throws DataAdapterException;

	void save() throws DataAdapterException;

	void shutdown();

	void update(DataAdapter[] toBeUpdated, DataAdapter[] toBeDeleted) throws DataAdapterException;
}
