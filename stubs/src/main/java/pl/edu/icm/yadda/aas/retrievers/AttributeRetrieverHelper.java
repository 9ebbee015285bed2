package pl.edu.icm.yadda.aas.retrievers;

import an.xacml.context.Request;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Replacement of the outside attribute retriever helper (stubs/): reads auxiliary fields, such as the domain, from a request.
 */
public class AttributeRetrieverHelper {

	/** name of the request field holding the domain */
	public static final String DOMAIN_FIELD = "domain";

	private AttributeRetrieverHelper() {
	}

	/**
	 * @param req request
	 * @param fieldName attribute id
	 * @param log logger
	 * @param logIfMissing whether to log a debug line when the field is absent
	 * @return the field's values, an empty list when absent
	 */
	public static List<String> getAuxiliaryFieldsFromRequest(Request req, String fieldName, Logger log, boolean logIfMissing) {
		List<String> values = req != null && req.getAttributes() != null ? req.getAttributes().get(fieldName) : null;
		if (values == null) {
			if (logIfMissing && log != null) {
				log.debug("field " + fieldName + " not found in request");
			}
			return new ArrayList<String>();
		}
		return values;
	}

	/**
	 * @param req request
	 * @return the first value of the domain field, or null
	 */
	public static String getDomainFromRequest(Request req) {
		List<String> values = getAuxiliaryFieldsFromRequest(req, DOMAIN_FIELD, null, false);
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * @param category data category
	 * @return the category's last segment (after the last ':', '/' or '#'), upper-cased
	 */
	public static String getCategoryName(URI category) {
		String name = String.valueOf(category);
		return name.substring(Math.max(name.lastIndexOf(':'), Math.max(name.lastIndexOf('/'), name.lastIndexOf('#'))) + 1).toUpperCase();
	}
}
