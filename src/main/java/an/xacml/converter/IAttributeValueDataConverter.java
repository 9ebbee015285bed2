package an.xacml.converter;

import java.net.URI;

/**
 * Converts data of any supported Java type into the value of an XACML data type.
 */
public interface IAttributeValueDataConverter
{
    /**
     * @param data the data to convert
     * @param targetDataType the XACML data type of the attribute value
     * @return the converted value
     * @throws AttributeValueDataConverterException when the data cannot be converted
     */
    Object convertData(Object data, URI targetDataType) throws AttributeValueDataConverterException;
}
