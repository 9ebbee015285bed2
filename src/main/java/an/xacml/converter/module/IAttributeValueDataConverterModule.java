package an.xacml.converter.module;

import an.xacml.converter.AttributeValueDataConverterException;

import java.net.URI;

/**
 * Converts data of one Java type into the value of an XACML data type.
 */
public interface IAttributeValueDataConverterModule
{
    Object convert(Object source, URI targetDataType) throws AttributeValueDataConverterException;
}
