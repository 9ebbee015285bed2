package pl.edu.icm.yadda.aal.utils;

import com.google.common.net.InetAddresses;

/**
 * Replacement of the outside address validation helpers (stubs/): IPv4 and IPv6 literal checks and
 * the normalized IPv6 form the IPv6 tree is keyed by, all parsed by Guava.
 */
public final class ValidationUtils {

	/** Prefix of an IPv4-mapped IPv6 address written with a dotted-quad tail, lowercase. */
	public static final String IPv6_IPv4_COMPAT_MARKER = "::ffff:";

	private ValidationUtils() {
	}

	/** True for a dotted-quad IPv4 literal such as "10.1.2.3". */
	public static boolean isValidIPv4Address(String address) {
		return address != null && address.indexOf(':') < 0 && InetAddresses.isInetAddress(address);
	}

	/** True for an IPv6 literal, compressed or not. */
	public static boolean isValidIPv6Address(String address) {
		return address != null && address.indexOf(':') >= 0 && InetAddresses.isInetAddress(address);
	}

	/**
	 * The 8 groups of an IPv6 literal, lowercase hex without leading zeros, joined by ':'; e.g.
	 * "2001:DB8::1" gives "2001:db8:0:0:0:0:0:1". Throws IllegalArgumentException on a non-literal.
	 */
	public static String normalizeIPv6(String address) {
		byte[] bytes = InetAddresses.forString(address).getAddress();
		if (bytes.length == 4) {
			// Java turns IPv4-mapped literals into IPv4 addresses: map them back.
			bytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, bytes[0], bytes[1], bytes[2], bytes[3] };
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(Integer.toHexString(((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff)));
		}
		return sb.toString();
	}
}
