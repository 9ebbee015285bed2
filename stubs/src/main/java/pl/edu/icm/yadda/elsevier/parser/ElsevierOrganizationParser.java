package pl.edu.icm.yadda.elsevier.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import pl.edu.icm.yadda.aal.utils.ValidationUtils;
import pl.edu.icm.yadda.aas.ipparser.model.AbstractPart;
import pl.edu.icm.yadda.aas.ipparser.model.DomainPart;
import pl.edu.icm.yadda.aas.ipparser.model.IDomainPart;
import pl.edu.icm.yadda.aas.ipparser.model.IIPv4Part;
import pl.edu.icm.yadda.aas.ipparser.model.IIPv6Part;
import pl.edu.icm.yadda.aas.ipparser.model.IPv4Part;
import pl.edu.icm.yadda.aas.ipparser.model.IPv6Part;

/**
 * Replacement of the outside organization data parser (stubs/): reads UTF-8 lines
 * {@code organization<TAB>address} into the IPv4, IPv6 and domain trees. Blank lines and lines
 * starting with '#' are skipped. An address is an IPv4 address ({@code 10.1.2.3}) or prefix
 * ({@code 10.1.*}), an IPv6 address or prefix ({@code 2001:db8:*}), or a domain
 * ({@code lib.example.com}) or wildcard domain ({@code *.example.com}). The organization name is
 * set on the entry's last node; a trailing or leading '*' allows all its children there.
 */
public class ElsevierOrganizationParser {

	/**
	 * Parses the stream, which is left open. A malformed line gives a ParseException whose message
	 * and error offset name the line number.
	 */
	public ElsevierOrganizationDataContainer parse(InputStream in) throws IOException, ParseException {
		final ElsevierOrganizationDataContainer data = new ElsevierOrganizationDataContainer();
		readEntries(in, "organization<TAB>address", (lineNo, name, address) -> {
			if (address.indexOf(':') >= 0) {
				addIPv6(data, name, address, lineNo);
			} else if (address.matches("[0-9.*]+")) {
				addIPv4(data, name, address, lineNo);
			} else {
				addDomain(data, name, address, lineNo);
			}
		});
		return data;
	}

	/** Takes one {@code organization<TAB>value} entry of a data file. */
	interface EntryHandler {
		void entry(int lineNo, String organization, String value) throws ParseException;
	}

	/**
	 * Hands each {@code organization<TAB>value} entry of the stream's UTF-8 lines on, both trimmed;
	 * blank lines and lines starting with '#' are skipped, and a line without both parts gives a
	 * ParseException naming the format and the line number.
	 */
	static void readEntries(InputStream in, String format, EntryHandler handler) throws IOException, ParseException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		int lineNo = 0;
		for (String line; (line = reader.readLine()) != null;) {
			lineNo++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int tab = line.indexOf('\t');
			String organization = tab < 0 ? "" : line.substring(0, tab).trim();
			String value = tab < 0 ? "" : line.substring(tab + 1).trim();
			if (organization.isEmpty() || value.isEmpty()) {
				throw error(lineNo, "expected '" + format + "'");
			}
			handler.entry(lineNo, organization, value);
		}
	}

	private static void addIPv4(ElsevierOrganizationDataContainer data, String name, String address, int lineNo) throws ParseException {
		boolean prefix = address.endsWith(".*");
		String[] octets = (prefix ? address.substring(0, address.length() - 2) : address).split("\\.", -1);
		if (prefix ? octets.length > 3 : octets.length != 4) {
			throw error(lineNo, "bad IPv4 address or prefix '" + address + "'");
		}
		IIPv4Part[] level = data.ipParts;
		IPv4Part part = null;
		for (String octet : octets) {
			if (!octet.matches("[0-9]{1,3}") || Integer.parseInt(octet) > 255) {
				throw error(lineNo, "bad octet '" + octet + "' in '" + address + "'");
			}
			int index = Integer.parseInt(octet);
			if (level[index] == null) {
				level[index] = new IPv4Part();
			}
			part = (IPv4Part) level[index];
			level = part.getChildren();
		}
		mark(part, name, prefix);
	}

	private static void addIPv6(ElsevierOrganizationDataContainer data, String name, String address, int lineNo) throws ParseException {
		boolean prefix = address.endsWith(":*");
		String[] groups;
		if (prefix) {
			groups = address.substring(0, address.length() - 2).split(":", -1);
			if (groups.length > 7) {
				throw error(lineNo, "bad IPv6 prefix '" + address + "'");
			}
			for (int i = 0; i < groups.length; i++) {
				if (!groups[i].matches("[0-9a-fA-F]{1,4}")) {
					throw error(lineNo, "bad group '" + groups[i] + "' in '" + address + "'");
				}
				groups[i] = Integer.toHexString(Integer.parseInt(groups[i], 16));
			}
		} else if (ValidationUtils.isValidIPv6Address(address)) {
			groups = ValidationUtils.normalizeIPv6(address).split(":");
		} else {
			throw error(lineNo, "bad IPv6 address '" + address + "'");
		}
		Map<String, IIPv6Part> level = data.ipv6Parts;
		IPv6Part part = null;
		for (String group : groups) {
			part = (IPv6Part) level.get(group);
			if (part == null) {
				part = new IPv6Part();
				level.put(group, part);
			}
			level = part.getChildren();
		}
		mark(part, name, prefix);
	}

	/** Walks the labels from last to first; the leftmost one gets the name. */
	private static void addDomain(ElsevierOrganizationDataContainer data, String name, String address, int lineNo) throws ParseException {
		String[] labels = address.split("\\.", -1);
		boolean wildcard = labels[0].equals("*");
		int first = wildcard ? 1 : 0;
		if (labels.length <= first) {
			throw error(lineNo, "bad domain '" + address + "'");
		}
		Map<String, IDomainPart> level = data.domainParts;
		DomainPart part = null;
		for (int i = labels.length - 1; i >= first; i--) {
			if (!labels[i].matches("[^\\s*]+")) {
				throw error(lineNo, "bad label '" + labels[i] + "' in '" + address + "'");
			}
			part = (DomainPart) level.get(labels[i]);
			if (part == null) {
				part = new DomainPart();
				level.put(labels[i], part);
			}
			level = part.getChildren();
		}
		mark(part, name, wildcard);
		if (!wildcard) {
			part.setEndOfAllowedDomainPath(true);
		}
	}

	private static void mark(AbstractPart part, String name, boolean allChildren) {
		part.setOrganizationName(name);
		if (allChildren) {
			part.setAllChildrenAllowed(true);
		}
	}

	static ParseException error(int lineNo, String message) {
		return new ParseException("line " + lineNo + ": " + message, lineNo);
	}

	/**
	 * The parsed trees: IPv4 by octet, IPv6 by normalized group, domains by label from the last.
	 */
	public static class ElsevierOrganizationDataContainer {

		private final IIPv4Part[] ipParts = new IIPv4Part[256];
		private final Map<String, IIPv6Part> ipv6Parts = new HashMap<String, IIPv6Part>();
		private final Map<String, IDomainPart> domainParts = new HashMap<String, IDomainPart>();

		/** The first octet's nodes, 256 long and indexed by octet. */
		public IIPv4Part[] getIpParts() {
			return ipParts;
		}

		public Map<String, IIPv6Part> getIpv6Parts() {
			return ipv6Parts;
		}

		public Map<String, IDomainPart> getDomainParts() {
			return domainParts;
		}
	}
}
