package an.xacml.policy;

import an.xacml.Constants;
import an.xml.XMLDataTypeMappingException;

import java.math.BigInteger;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the PDP's attribute value (stubs/): a value with its data type. A value that does
 * not fit a known data type is refused.
 */
public class AttributeValue {
	private static final Map<URI, Class<?>> JAVA_TYPES = new HashMap<URI, Class<?>>();
	static {
		JAVA_TYPES.put(Constants.TYPE_STRING, String.class);
		JAVA_TYPES.put(Constants.TYPE_BOOLEAN, Boolean.class);
		JAVA_TYPES.put(Constants.TYPE_INTEGER, BigInteger.class);
		JAVA_TYPES.put(Constants.TYPE_DOUBLE, Number.class);
		JAVA_TYPES.put(Constants.TYPE_DATE, XMLGregorianCalendar.class);
		JAVA_TYPES.put(Constants.TYPE_TIME, XMLGregorianCalendar.class);
		JAVA_TYPES.put(Constants.TYPE_DATETIME, XMLGregorianCalendar.class);
		JAVA_TYPES.put(Constants.TYPE_ANYURI, URI.class);
	}

	public static final AttributeValue TRUE = new AttributeValue(Constants.TYPE_BOOLEAN, Boolean.TRUE);
	public static final AttributeValue FALSE = new AttributeValue(Constants.TYPE_BOOLEAN, Boolean.FALSE);

	private final URI dataType;
	private final Object value;

	private AttributeValue(URI dataType, Object value) {
		this.dataType = dataType;
		this.value = value;
	}

	public static AttributeValue getInstance(URI dataType, Object value) throws XMLDataTypeMappingException {
		Class<?> javaType = JAVA_TYPES.get(dataType);
		if (value != null && javaType != null && !javaType.isInstance(value)) {
			throw new XMLDataTypeMappingException("a " + value.getClass().getName() + " is no value of data type " + dataType);
		}
		return new AttributeValue(dataType, value);
	}

	public URI getDataType() {
		return dataType;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
