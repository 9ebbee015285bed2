/*
 * Combines several DataStore instances into one, visiting them in list order. load concatenates
 * each store's non-empty result into one array, so stores returning 2, none and 3 adapters give 5.
 * An exception from any store stops the loop and propagates to the caller. save and shutdown
 * delegate in order, update always throws, and the dataStores list must be set before use.
 */
package an.xacml.adapter.file;

import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.engine.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplexDataStore implements DataStore {
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private List<DataStore> dataStores;

	public DataAdapter[] load() throws DataAdapterException {
		List<DataAdapter> result = new ArrayList<DataAdapter>();
		for (DataStore ds : dataStores) {
			DataAdapter[] localResult = ds.load();
			if(localResult!=null && localResult.length>0) {
				log.debug("appending "+localResult.length+" policies from data adapter: "+ds.getClass().getName()+" into result...");
				result.addAll(Arrays.asList(localResult));
			}
		}
		log.debug("total number of loaded policies: "+result.size());
		return result.toArray(new DataAdapter[result.size()]);
	}

	public void save() throws DataAdapterException {
		for (DataStore ds : dataStores) {
			ds.save();
		}
	}

	public void shutdown() {
		for (DataStore ds : dataStores) {
			ds.shutdown();
		}		
	}

	public void update(DataAdapter[] toBeUpdated, DataAdapter[] toBeDeleted) throws DataAdapterException {
		throw new DataAdapterException("Not supported!");
	}

	public void setDataStores(List<DataStore> dataStores) {
		this.dataStores = dataStores;
	}

}
