package org.opensaml.lite.saml2.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;

/**
 * Replacement of the outside SAML library's assertion (stubs/): named attributes with string values.
 */
public class Assertion implements SAMLObject {

	private Map<String, List<String>> attributes = new HashMap<String, List<String>>();

	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, List<String>> attributes) {
		this.attributes = attributes;
	}
}
