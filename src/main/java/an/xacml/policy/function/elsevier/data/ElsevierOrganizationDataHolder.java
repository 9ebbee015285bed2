package an.xacml.policy.function.elsevier.data;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import pl.edu.icm.yadda.elsevier.parser.ElsevierOrganizationParser;

/**
 * Holds the organization address trees parsed by {@link ElsevierOrganizationParser}, one per data
 * file path.
 */
public class ElsevierOrganizationDataHolder extends AbstractElsevierDataHolder<ElsevierOrganizationParser.ElsevierOrganizationDataContainer> {

    @Override
    protected ElsevierOrganizationParser.ElsevierOrganizationDataContainer parse(InputStream in) throws IOException, ParseException {
        return new ElsevierOrganizationParser().parse(in);
    }
}
