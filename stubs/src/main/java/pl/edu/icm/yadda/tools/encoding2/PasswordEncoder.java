package pl.edu.icm.yadda.tools.encoding2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Replacement of the outside password encoder (stubs/): one hashed encoding, "{SHA-256}" + Base64(SHA-256 of the UTF-8 password).
 */
public class PasswordEncoder {

	/** prefix of the stored form */
	public static final String PREFIX = "{SHA-256}";

	/**
	 * @param stored stored password
	 * @return true when the stored password is in this encoding
	 */
	public boolean understandsEncoding(String stored) {
		return stored != null && stored.startsWith(PREFIX);
	}

	/**
	 * @param stored stored (encoded) password
	 * @param candidate plain password to check
	 * @return true when the candidate encodes to the stored password
	 */
	public boolean validatePassword(String stored, String candidate) {
		if (stored == null || candidate == null) {
			return false;
		}
		return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
				encodePassword(candidate).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @param plain plain password
	 * @return the stored form of the password
	 */
	public String encodePassword(String plain) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
			return PREFIX + Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}
}
