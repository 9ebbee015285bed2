package an.xacml.converter;

import an.xacml.converter.module.IAttributeValueDataConverterModule;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the data to the converter module registered for the data's Java class.
 */
public class AttributeValueDataConverter implements IAttributeValueDataConverter
{
    /** Class logger. */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    private Map<Class<?>, IAttributeValueDataConverterModule> modules = new HashMap<Class<?>, IAttributeValueDataConverterModule>();

    @Override
    public Object convertData(Object data, URI targetDataType) throws AttributeValueDataConverterException
    {
        IAttributeValueDataConverterModule module = data == null ? null : modules.get(data.getClass());
        if (module == null)
        {
            throw new AttributeValueDataConverterException("No converter module for data: " + data);
        }
        log.debug("converting " + data.getClass().getName() + " to " + targetDataType);
        return module.convert(data, targetDataType);
    }

    /**
     * @param modules the converter modules keyed by the Java class of the data they convert
     */
    public void setModules(Map<Class<?>, IAttributeValueDataConverterModule> modules)
    {
        this.modules = modules;
    }
}
