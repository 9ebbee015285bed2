package org.opensaml.lite.common;

/**
 * Replacement of the outside SAML library's object type (stubs/).
 */
public interface SAMLObject {
}
