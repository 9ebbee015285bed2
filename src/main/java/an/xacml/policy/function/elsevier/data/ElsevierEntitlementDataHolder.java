package an.xacml.policy.function.elsevier.data;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Map;

import pl.edu.icm.yadda.elsevier.parser.ElsevierEntitlementParser;

/**
 * Holds the title groups per organization parsed by {@link ElsevierEntitlementParser}, one map per
 * data file path.
 */
public class ElsevierEntitlementDataHolder extends AbstractElsevierDataHolder<Map<String, ElsevierEntitlementParser.EntitlementEntry>> {

    @Override
    protected Map<String, ElsevierEntitlementParser.EntitlementEntry> parse(InputStream in) throws IOException, ParseException {
        return new ElsevierEntitlementParser().parse(in);
    }
}
