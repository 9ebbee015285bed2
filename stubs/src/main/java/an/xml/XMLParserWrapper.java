package an.xml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Stand-in for the PDP's XML parser wrapper (stubs/): namespace-aware JAXP parsing validated
 * against XML schemas.
 */
public class XMLParserWrapper {

	/**
	 * @return the location of the schema, a file path or a class path resource
	 */
	public static String verifySchemaFile(String schema) throws XMLGeneralException {
		if (schema != null && new File(schema).isFile()) {
			return new File(schema).toURI().toString();
		}
		URL url = schema == null ? null : XMLParserWrapper.class.getClassLoader().getResource(schema);
		if (url == null) {
			throw new XMLGeneralException("schema not found: " + schema);
		}
		return url.toString();
	}

	/**
	 * Parses the stream and validates it against the schemas.
	 *
	 * @return the root element
	 */
	public static Element parse(InputStream in, String[] schemas) throws XMLGeneralException {
		try {
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			javax.xml.transform.Source[] sources = new javax.xml.transform.Source[schemas.length];
			for (int i = 0; i < schemas.length; i++) {
				sources[i] = new javax.xml.transform.stream.StreamSource(schemas[i]);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setSchema(schemaFactory.newSchema(sources));
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			return builder.parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new XMLGeneralException("couldn't parse XML: " + e.getMessage(), e);
		}
	}
}
