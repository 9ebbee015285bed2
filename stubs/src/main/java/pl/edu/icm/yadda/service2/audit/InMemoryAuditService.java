package pl.edu.icm.yadda.service2.audit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replacement of the outside audit service (stubs/): keeps and logs each event's result details in
 * memory.
 */
public class InMemoryAuditService implements IAuditServiceFacade {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private final Map<String, List<String>> resultDetails = new LinkedHashMap<String, List<String>>();

	public synchronized String registerEvent(Event event) {
		String eventId = "event-" + (resultDetails.size() + 1);
		resultDetails.put(eventId, new ArrayList<String>());
		log.info("audit " + eventId + ": " + event);
		return eventId;
	}

	public synchronized void registerEventResult(String eventId, EventResult result, boolean last) {
		resultDetails.get(eventId).add(result.getResultCode() + ": " + result.getSingleResultDetail());
		log.info("audit " + eventId + " result " + result.getResultCode() + ": " + result.getSingleResultDetail()
				+ (last ? " (last, " + result.getExecutionTime() + " ms)" : ""));
	}

	/** @return the event ids with their result details, in order */
	public synchronized Map<String, List<String>> getResultDetails() {
		return resultDetails;
	}
}
