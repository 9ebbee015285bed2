package an.xacml.adapter.file;

import an.xacml.IPDPInjectable;
import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.DataAdapterException;
import an.xacml.engine.DataStore;
import an.xacml.engine.PDP;
import an.xml.XMLAttribute;
import an.xml.XMLElement;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.icm.yadda.service2.audit.Event;
import pl.edu.icm.yadda.service2.audit.EventResult;
import pl.edu.icm.yadda.service2.audit.IAuditServiceFacade;
import pl.edu.icm.yadda.service2.identifier.INodeIdService;

/**
 * This class wraps actual implementation of the {@link DataStore} and makes underlying implementation auditable.
 *
 */
public class AuditableDataStore implements DataStore, IPDPInjectable {
  public static final String AUDIT_NUMBER_OF_POLICIES_LOADED  = "loadedPoliciesCount";
  public static final String AUDIT_POLICY_ID                  = "policyId";

  protected final Logger log = LoggerFactory.getLogger(getClass());


  /**
   * Service facade used to connect to auditing service.
   */
  protected IAuditServiceFacade auditServiceFacade;

  /**
   * Node id service used to obtain the node identifier while registering events.
   */
  protected INodeIdService      nodeIdService;

  /**
   * Actual {@link DataStore} implementation.
   */
  protected DataStore dataStore;


  /**
   * Registers a loadPolicies event before delegating. The finally block then always reports a
   * result, even when the wrapped load throws.
   */
  public DataAdapter[] load() throws DataAdapterException {
    Event event = new Event(nodeIdService.getNodeIdentifier(), "aas", "loadPolicies", new String[] {});
    String eventId = auditServiceFacade.registerEvent(event);


    // Stays null if the wrapped load throws, so the finally block then reports a FAILURE with a
    // count of 0. The assignment inside the return runs before finally, so a successful load is
    // visible there.
    DataAdapter[] result = null;
    long startTime = System.currentTimeMillis();
    try {
      return result = dataStore.load();
    }
    finally {
      // register event result
      EventResult eventResult = new EventResult();
      // One EventResult is reused for every registration, and each detail replaces the previous
      // one before it is sent.
      eventResult.setExecutionTime(System.currentTimeMillis() - startTime);
      eventResult.setResultCode(result!=null?"SUCCESS":"FAILURE");

      // register one result detail per each loaded policy
      if(result!=null)
      for(int i=0; i<result.length;i++) {
        // extract policy id and append it to event result
        eventResult.setSingleResultDetail(AUDIT_POLICY_ID + "=" + extractId((XMLElement) result[i]));
        // Each policy id is registered separately with the last argument false. Only the closing
        // count registration passes true.
        auditServiceFacade.registerEventResult(eventId, eventResult, false);
      }

      // register number of loaded policies
      eventResult.setSingleResultDetail(AUDIT_NUMBER_OF_POLICIES_LOADED +"="+(result!=null?result.length:"0"));
      auditServiceFacade.registerEventResult(eventId, eventResult, true);
    }
  }


  /**
   * Extracts @PolicyId or @PolicySetId attribute of the XACML Policy.
   *
   * @param element An element of type {@link XMLElement} representing a XACML policy.
   * @return Value of @PolicyId or @PolicySetId attribute or null if none was found.
   */
  protected String extractId(XMLElement element) {
    // Returns the first PolicyId or PolicySetId in attribute order, and the attribute value must
    // be a URI.
    for(XMLAttribute attr : element.getAttributes()) {
      if("PolicyId".equals(attr.getName())) {
        return ((URI)attr.getValue()).toASCIIString();
      }
      if("PolicySetId".equals(attr.getName())) {
        return ((URI)attr.getValue()).toASCIIString();
      }
    }

    return null;
  }


  public void save() throws DataAdapterException {
    dataStore.save();
  }


  public void shutdown() {
    dataStore.shutdown();
  }


  public void update(DataAdapter[] toBeUpdated, DataAdapter[] toBeDeleted) throws DataAdapterException {
    dataStore.update(toBeUpdated, toBeDeleted);
  }


  /**
   * Convenience function to other pieces of XACML-aware AAS-specific framework. Allows to inject hosting
   * {@link PDP} into the data adapter.
   * <p>
   * If injection fails, the WARN-level message is logged. No exceptions are thrown.
   *
   * @param pdp The hosting {@link PDP} to which policies loaded with this data adapter will belong to.
   */
  @Override
  public void setPdp(PDP pdp) {
    // Injection is passed on only when the wrapped store supports it. Otherwise a warning is
    // logged and nothing is thrown.
    if (dataStore instanceof IPDPInjectable) {
      ((IPDPInjectable) dataStore).setPdp(pdp);
    } else {
      log.warn("cannot inject PDP!, "+dataStore.getClass().getCanonicalName() + " is not an instance of " + IPDPInjectable.class.getCanonicalName());
    }
  }


  // -------------------------------------------------------------------------
  //        Setters
  // -------------------------------------------------------------------------
  /**
   * Sets value of the {@link AuditableDataStore#auditServiceFacade}.
   *
   * @param auditServiceFacade A new value of {@link AuditableDataStore#auditServiceFacade}.
   */
  public void setAuditServiceFacade(IAuditServiceFacade auditServiceFacade) {
    this.auditServiceFacade = auditServiceFacade;
  }


  /**
   * Sets value of the {@link AuditableDataStore#dataStore}.
   *
   * @param dataStore A new value of {@link AuditableDataStore#dataStore}.
   */
  public void setDataStore(DataStore dataStore) {
    this.dataStore = dataStore;
  }


  /**
   * Sets value of the {@link AuditableDataStore#nodeIdService}.
   *
   * @param nodeIdService A new value of {@link AuditableDataStore#nodeIdService}.
   */
  public void setNodeIdService(INodeIdService nodeIdService) {
    this.nodeIdService = nodeIdService;
  }
}
