/*
 * Checks the date-time retriever against a fixed clock: the "datetime" mode yields the injected
 * instant, the "date" mode yields no values, and asking for a string type fails as indeterminate.
 * It also checks that the converter refuses data whose class has no module.
 */
package an.xacml.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import an.xacml.Constants;
import an.xacml.DateTimeAttributeRetriever;
import an.xacml.IndeterminateException;
import an.xacml.converter.module.IAttributeValueDataConverterModule;
import an.xacml.converter.module.impl.DateTimeConverterModule;

import java.net.URI;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.Test;

public class DateTimeConversionTest {

	@Test
	public void retrieverModesAndConversionFailures() throws Exception {
		// A fixed provider replaces the clock, so the retrieved value can be compared exactly.
		final DateTime now = new DateTime(2026, 12, 16, 10, 30);
		AttributeValueDataConverter converter = new AttributeValueDataConverter();
		// Only DateTime data has a module, so the string conversion at the end finds none.
		converter.setModules(Collections.<Class<?>, IAttributeValueDataConverterModule>singletonMap(DateTime.class, new DateTimeConverterModule()));
		DateTimeAttributeRetriever retriever = new DateTimeAttributeRetriever(null);
		retriever.setAvDataConverter(converter);
		retriever.setDateTimeProvider(() -> now);
		URI dateTime = URI.create(DateTimeAttributeRetriever.SUPPORTED_PREFIX + "datetime");
		assertEquals(now.toGregorianCalendar().getTimeInMillis(), ((javax.xml.datatype.XMLGregorianCalendar) retriever.retrieveAttributeValues(null,
				dateTime, Constants.TYPE_DATETIME, null, null)[0].getValue()).toGregorianCalendar().getTimeInMillis());
		assertEquals(0, retriever.retrieveAttributeValues(null, URI.create(DateTimeAttributeRetriever.SUPPORTED_PREFIX + "date"),
				Constants.TYPE_DATETIME, null, null).length);
		try {
			// The DateTime module cannot produce a string value, so the retriever reports the call
			// as indeterminate.
			retriever.retrieveAttributeValues(null, dateTime, Constants.TYPE_STRING, null, null);
			fail("a DateTime is no string");
		} catch (IndeterminateException e) {
		}
		try {
			converter.convertData("2026-12-16", Constants.TYPE_DATE);
			fail("no module for strings");
		} catch (AttributeValueDataConverterException e) {
		}
	}
}
