/*
 * Turns a policy XML stream into a single engine policy bound to the configured PDP. init must run
 * first, because it resolves the default XACML schema that buildPolicy validates each parsed
 * document against. buildPolicy then reads the policy or policy-set id for log and error messages,
 * creates a DataAdapter and attaches the PDP to its engine element. It runs a
 * DataAdapterPreprocessor over that single adapter and returns the first policy produced. Failures
 * along the way surface as PolicyBuilderException.
 */
package an.xacml.adapter.file;

import an.config.ConfigurationException;
import an.xacml.PolicySyntaxException;
import an.xacml.adapter.DataAdapter;
import an.xacml.engine.DataAdapterPreprocessor;
import an.xacml.engine.PDP;
import an.xacml.policy.AbstractPolicy;
import an.xml.XMLGeneralException;
import an.xml.XMLParserWrapper;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import pl.edu.icm.yadda.aas.xacml.policy.builder.IPolicyBuilder;
import pl.edu.icm.yadda.aas.xacml.policy.builder.PolicyBuilderException;

/**
 * This policy builder parses a policy xml from the input
 * stream. Then routes it to DataPreprocessor which generates the engine
 * representation of the policy.
 * 
 */
public class OnTheFlyPolicyBuilder implements IPolicyBuilder {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    private PDP pdp;
    private String defaultSchema;

    /**
     * Verifies the default policy schema used to validate parsed policies.
     */
    public void init() throws XMLGeneralException, ConfigurationException {
        defaultSchema = XMLParserWrapper.verifySchemaFile(XACMLParser.getPolicyDefaultSchema());

        // A missing schema fails initialisation rather than leaving buildPolicy to parse with a
        // null schema.
        if (defaultSchema == null) {
            throw new ConfigurationException("policy schema is null!");
        }

    }

    /**
     * Builds a policy for from the given input stream of policy xml.
     */
    @Override
	public AbstractPolicy buildPolicy(InputStream inputStream)
	throws PolicyBuilderException {
		try {
			Element root = XMLParserWrapper.parse(inputStream, new String[] { defaultSchema });
			if (root == null) {
				throw new PolicyBuilderException("Null policy loaded from input stream!");
			}

			URI policyId = null;
			try {
				// The id is used only in log and error messages, but a malformed id still aborts
				// the build.
				policyId = DataStoreHelper.getPolicyOrPolicySetId(root);
				log.debug("processing policy/policyset id: "+policyId);

			} catch (URISyntaxException e1) {
				throw new PolicyBuilderException("couldn't extract policy id from Element: "+root.toString());
			} catch (PolicySyntaxException e2) {
				throw new PolicyBuilderException("couldn't extract policy id from Element: "+root.toString());
			}
		
			DataAdapter da = null;
			try {
				da = XACMLParser.createPolicyDataAdapterFromXMLElement(root);

			} catch (Exception e) {
				throw new PolicyBuilderException("Exception occured when creating DataAdapter from policy "+policyId,e);
			}

			
			try {

				if (da != null) {
					AbstractPolicy policy = (AbstractPolicy)da.getEngineElement();
					// The policy is bound to whatever pdp holds at this moment, so setPdp has to
					// be called before building for the policy to get an owner.
					policy.setOwnerPDP(pdp);
					
					DataAdapterPreprocessor processor = new DataAdapterPreprocessor(
							new DataAdapter[] { da });
					AbstractPolicy[] policies = processor.getPolicies();

					if (policies != null) {
						// Only one adapter goes into the preprocessor, so its first output is
						// taken as the built policy.
						return policies[0];
					} else {
						throw new PolicyBuilderException("got null policy as output from DataAdapterPreprocessor!");
					}

				} else {
					throw new PolicyBuilderException("Couldn't load policy from input stream!");
				}
			} catch (PolicySyntaxException e) {
				throw new PolicyBuilderException("Exception occured when creating data adapter processor for policy "+policyId);
			}

		} catch (XMLGeneralException e) {
			// Parse and schema validation errors are wrapped with their original cause kept.
			throw new PolicyBuilderException("Couldn't parse policy from input stream!",e);
		}
	}

	public void setPdp(PDP pdp) {
		this.pdp = pdp;
	}
    
    

}
