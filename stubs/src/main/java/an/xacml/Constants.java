package an.xacml;

import java.net.URI;

/**
 * Stand-in for the PDP's constants (stubs/): the XML Schema data type URIs.
 */
public class Constants {
	public static final String SCHEMA_NS = "http://www.w3.org/2001/XMLSchema#";
	public static final URI TYPE_STRING = URI.create(SCHEMA_NS + "string");
	public static final URI TYPE_BOOLEAN = URI.create(SCHEMA_NS + "boolean");
	public static final URI TYPE_INTEGER = URI.create(SCHEMA_NS + "integer");
	public static final URI TYPE_DOUBLE = URI.create(SCHEMA_NS + "double");
	public static final URI TYPE_DATE = URI.create(SCHEMA_NS + "date");
	public static final URI TYPE_TIME = URI.create(SCHEMA_NS + "time");
	public static final URI TYPE_DATETIME = URI.create(SCHEMA_NS + "dateTime");
	public static final URI TYPE_ANYURI = URI.create(SCHEMA_NS + "anyURI");
}
