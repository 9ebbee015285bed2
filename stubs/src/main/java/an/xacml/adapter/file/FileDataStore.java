package an.xacml.adapter.file;

import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.engine.DataStore;
import an.xml.XMLParserWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Stand-in for the PDP's file data store (stubs/): loads every policy file (*.xml) of a folder,
 * read-only.
 */
public class FileDataStore implements DataStore {

	private File policyDirectory;

	public DataAdapter[] load() throws DataAdapterException {
		File[] files = policyDirectory.listFiles((dir, name) -> name.endsWith(".xml"));
		if (files == null) {
			throw new DataAdapterException("not a policy folder: " + policyDirectory);
		}
		Arrays.sort(files);
		DataAdapter[] result = new DataAdapter[files.length];
		String schema;
		try {
			schema = XMLParserWrapper.verifySchemaFile(XACMLParser.getPolicyDefaultSchema());
		} catch (Exception e) {
			throw new DataAdapterException("policy schema not found: " + e.getMessage());
		}
		for (int i = 0; i < files.length; i++) {
			try (InputStream in = new FileInputStream(files[i])) {
				result[i] = XACMLParser.createPolicyDataAdapterFromXMLElement(XMLParserWrapper.parse(in, new String[] { schema }));
			} catch (Exception e) {
				throw new DataAdapterException("couldn't load policy file " + files[i] + ": " + e.getMessage());
			}
		}
		return result;
	}

	public void save() {
	}

	public void shutdown() {
	}

	public void update(DataAdapter[] toBeUpdated, DataAdapter[] toBeDeleted) throws DataAdapterException {
		throw new DataAdapterException("file data store is read-only");
	}

	public void setPolicyDirectory(File policyDirectory) {
		this.policyDirectory = policyDirectory;
	}
}
