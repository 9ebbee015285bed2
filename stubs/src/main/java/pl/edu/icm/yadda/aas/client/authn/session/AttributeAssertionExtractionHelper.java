package pl.edu.icm.yadda.aas.client.authn.session;

import java.util.Collection;

import org.opensaml.lite.saml2.core.Assertion;

/**
 * Replacement of the outside assertion helper (stubs/): reads an attribute's values.
 */
public class AttributeAssertionExtractionHelper {

	/** @return the values of the named attribute, null when the assertion has none */
	public static Collection<String> getValues(String name, Assertion assertion) {
		return assertion.getAttributes().get(name);
	}
}
