/*
 * Parses a string attribute value into the Java type that matches the requested XML Schema data
 * type, with one branch per supported type URI. For an unsupported target it logs at debug level
 * and returns the original string, so callers get either a converted object or the untouched
 * input.
 */
package an.xacml.converter.module.impl;

import an.xacml.Constants;
import an.xacml.converter.AttributeValueDataConverterException;
import an.xacml.converter.module.IAttributeValueDataConverterModule;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringConverterModule implements IAttributeValueDataConverterModule
{
   /** Class logger. */
   protected final Logger log = LoggerFactory.getLogger(getClass());

   public static final URI TYPE_LONG = URI.create("http://www.w3.org/2001/XMLSchema#long");

   public static final URI TYPE_INT = URI.create("http://www.w3.org/2001/XMLSchema#int");

   private final DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();

   public StringConverterModule() throws DatatypeConfigurationException
   {
      super();
   }

   /**
    * Boolean.valueOf yields true only for "true", ignoring case, and false for anything else. The
    * integer branches throw NumberFormatException on bad input, and the double type maps to
    * BigDecimal rather than Double.
    */
   @Override
   public Object convert(Object source, URI targetDataType) throws AttributeValueDataConverterException
   {
      // TODO should we support more types?
      // TODO or should we throw an exception here?
      String stringSource = (String) source;
      // dateTime, time and date all share one lexical parser, so the resulting
      // XMLGregorianCalendar holds only the fields present in the string. A malformed string
      // raises IllegalArgumentException.
      if (targetDataType.equals(Constants.TYPE_DATETIME))
         return datatypeFactory.newXMLGregorianCalendar(stringSource);
      else if (targetDataType.equals(Constants.TYPE_TIME))
         return datatypeFactory.newXMLGregorianCalendar(stringSource);
      else if (targetDataType.equals(Constants.TYPE_DATE))
         return datatypeFactory.newXMLGregorianCalendar(stringSource);
      else if (targetDataType.equals(Constants.TYPE_BOOLEAN))
         return Boolean.valueOf(stringSource);
      else if (targetDataType.equals(Constants.TYPE_INTEGER))
         return new BigInteger(stringSource);
      else if (targetDataType.equals(TYPE_LONG))
         return Long.valueOf(stringSource);
      else if (targetDataType.equals(TYPE_INT))
         return Integer.valueOf(stringSource);
      else if (targetDataType.equals(Constants.TYPE_DOUBLE))
         return new BigDecimal(stringSource);
      else if (targetDataType.equals(Constants.TYPE_ANYURI))
         return URI.create(stringSource);
      else
      {
         log.debug("No convertion performed. Unsupported dataType: " + targetDataType);
         return source;
      }
   }
}
