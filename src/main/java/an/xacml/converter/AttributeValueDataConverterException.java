package an.xacml.converter;

/**
 * Thrown when data cannot be converted into an attribute value.
 */
public class AttributeValueDataConverterException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AttributeValueDataConverterException(String message)
    {
        super(message);
    }

    public AttributeValueDataConverterException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
