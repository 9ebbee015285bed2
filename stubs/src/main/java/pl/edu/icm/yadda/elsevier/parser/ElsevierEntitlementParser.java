package pl.edu.icm.yadda.elsevier.parser;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the outside entitlement data parser (stubs/): reads UTF-8 lines
 * {@code organization<TAB>group1,group2} into title groups per organization. Names and groups are
 * trimmed, blank lines and lines starting with '#' are skipped, and an organization on several
 * lines gets the union of their groups.
 */
public class ElsevierEntitlementParser {

	/**
	 * Parses the stream, which is left open. A line without a tab, an organization or at least one
	 * group gives a ParseException whose message and error offset name the line number.
	 */
	public Map<String, EntitlementEntry> parse(InputStream in) throws IOException, ParseException {
		final Map<String, EntitlementEntry> result = new HashMap<String, EntitlementEntry>();
		final String format = "organization<TAB>group1,group2";
		ElsevierOrganizationParser.readEntries(in, format, (lineNo, organization, value) -> {
			Set<String> groups = new LinkedHashSet<String>();
			for (String group : value.split(",")) {
				if (!group.trim().isEmpty()) {
					groups.add(group.trim());
				}
			}
			if (groups.isEmpty()) {
				throw ElsevierOrganizationParser.error(lineNo, "expected '" + format + "'");
			}
			EntitlementEntry entry = result.get(organization);
			if (entry == null) {
				entry = new EntitlementEntry();
				result.put(organization, entry);
			}
			entry.titleGroups.addAll(groups);
		});
		return result;
	}

	/** The title groups one organization is entitled to. */
	public static class EntitlementEntry {

		private final Set<String> titleGroups = new LinkedHashSet<String>();

		/** The groups in the order they were first read. */
		public Set<String> getTitleGroups() {
			return titleGroups;
		}
	}
}
