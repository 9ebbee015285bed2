/*
 * Supplies the current date and time as an XACML attribute value for attribute ids that start with
 * SUPPORTED_PREFIX. isAttributeSupported accepts any id with that prefix regardless of data type.
 * retrieveAttributeValues strips the prefix, matches the rest against DATETIME_MODE, takes the
 * time from dateTimeProvider and converts it with avDataConverter into the requested data type.
 * Both collaborators come in through setters and must be set before retrieval, since the
 * constructor ignores its configuration. Unsupported ids and path lookups yield empty arrays,
 * while conversion failures become IndeterminateException.
 */
package an.xacml;

import an.config.ConfigElement;
import an.xacml.converter.AttributeValueDataConverterException;
import an.xacml.converter.IAttributeValueDataConverter;
import an.xacml.engine.AttributeRetriever;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AttributeValue;
import an.xml.XMLDataTypeMappingException;

import java.net.URI;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import pl.edu.icm.yadda.aas.timesync.IDateTimeProvider;

/**
 * Retrieves date time attibute values.
 * <p>
 * Supports one mode:
 * </p>
 * <ul>
 * <li>retriving current date and time</li>
 * </ul>
 *
 * <p>
 * Supported AttributeId should start with: <em>
 * {@link DateTimeAttributeRetriever#SUPPORTED_PREFIX urn:oasis:names:tc:xacml:2.0:datetime-provider:}
 * </em> and end with the supported mode mentioned above.
 * </p>
 *
 *
 */
public class DateTimeAttributeRetriever implements AttributeRetriever {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    public static final String SUPPORTED_PREFIX = "urn:oasis:names:tc:xacml:2.0:datetime-provider:";

    public static final String DATETIME_MODE = "datetime";

    private IDateTimeProvider dateTimeProvider;

    private IAttributeValueDataConverter avDataConverter;

    public DateTimeAttributeRetriever(ConfigElement config) {
    }

    public int getType() {
        return 0;
    }

    /**
     * Only the prefix is checked, so an id with an unknown mode is reported as supported and later
     * returns an empty array.
     */
    public boolean isAttributeSupported(URI attrId, URI dataType) {
        if (attrId.toString().startsWith(SUPPORTED_PREFIX)) {
            return true;
        }
        return false;
    }

    public AttributeValue[] retrieveAttributeValues(EvaluationContext context, URI attrIdURI, URI dataType, String issuer, URI subjCategory)
            throws IndeterminateException {
        if (attrIdURI == null || attrIdURI.toString() == null) {
            log.warn("Got null attrId!");
            return new AttributeValue[] {};
        }
        String attributeId = attrIdURI.toString();
        if (!attributeId.startsWith(SUPPORTED_PREFIX)) {
            log.warn("Unsupported attrId: " + attributeId);
            return new AttributeValue[] {};
        }

        // The remainder after the prefix selects the mode; for "...datetime-provider:DateTime" it
        // is "DateTime", which matches DATETIME_MODE ignoring case.
        attributeId = attributeId.substring(SUPPORTED_PREFIX.length());

        if (attributeId.equalsIgnoreCase(DATETIME_MODE)) {
            // The provider is asked on every call, so each evaluation gets the time at that
            // moment.
            DateTime currentDateTime = dateTimeProvider.getCurrentDateTime();

            try {
                // The converter shapes the DateTime for the requested dataType before
                // AttributeValue builds the typed value; the result always holds exactly one
                // value.
                return new AttributeValue[] { AttributeValue.getInstance(dataType, avDataConverter.convertData(currentDateTime, dataType)) };
            }
            catch (XMLDataTypeMappingException e) {
                // Either conversion failure is wrapped so that evaluation becomes Indeterminate
                // instead of treating the attribute as absent.
                throw new IndeterminateException("Couldn't retrive value for attrId: " + attrIdURI, e);
            }
            catch (AttributeValueDataConverterException e) {
                throw new IndeterminateException("Couldn't retrive value for attrId: " + attrIdURI, e);
            }
        }
        else {
            log.warn("Unsupported attrId detailed type: " + attributeId);
            return new AttributeValue[] {};
        }
    }

    public AttributeValue[] retrieveAttributeValues(EvaluationContext context, String requestCtxPath, URI dataType, Element request,
            Map<String, String> additionalNSMappings) throws IndeterminateException {
        // Lookups by request context path are not served by this retriever and always give an
        // empty result.
        log.warn("Retrieving attribute values using xpath expressions is unsupported in DateTimeAttributeRetriever!");
        return new AttributeValue[] {};
    }

    /**
     * @return the instance of the dateTimeProvider
     */
    public IDateTimeProvider getDateTimeProvider() {
        return dateTimeProvider;
    }

    /**
     * @param dateTimeProvider
     *            sets the dateTimeProvider
     */
    public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
        this.dateTimeProvider = dateTimeProvider;
    }

    /**
     * @return the instance of the avDataConverter
     */
    public IAttributeValueDataConverter getAvDataConverter() {
        return avDataConverter;
    }

    /**
     * @param avDataConverter
     *            sets the avDataConverter
     */
    public void setAvDataConverter(IAttributeValueDataConverter avDataConverter) {
        this.avDataConverter = avDataConverter;
    }

}
