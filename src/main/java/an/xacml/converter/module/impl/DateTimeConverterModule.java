/*
 * Converts a Joda DateTime into an XMLGregorianCalendar, via java.util.GregorianCalendar, when the
 * requested target type is XML Schema dateTime. For any other target it logs a warning and returns
 * the source unchanged.
 */
package an.xacml.converter.module.impl;

import an.xacml.converter.AttributeValueDataConverterException;
import an.xacml.converter.module.IAttributeValueDataConverterModule;

import java.net.URI;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimeConverterModule implements IAttributeValueDataConverterModule
{
    /** Class logger. */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    public static URI SUPPORTED_URI = URI.create("http://www.w3.org/2001/XMLSchema#dateTime");

    /**
     * DatatypeFactory.newInstance can throw DatatypeConfigurationException, which is why the
     * constructor declares it.
     */
    private final DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();

    public DateTimeConverterModule() throws DatatypeConfigurationException
    {
      super();
    }

    @Override
    public Object convert(Object source, URI targetDataType) throws AttributeValueDataConverterException
    {
      // The cast assumes only DateTime values are routed here. Anything else fails with
      // ClassCastException before the target check.
      DateTime dateTimeSource = (DateTime) source;
      if(targetDataType.equals(SUPPORTED_URI))
      {
        return datatypeFactory.newXMLGregorianCalendar(dateTimeSource.toGregorianCalendar());
      }
      else
      {
        log.warn("No convertion performed. Expected URI: " + SUPPORTED_URI + ", got: " + targetDataType);
        return source;
      }
    }
}
