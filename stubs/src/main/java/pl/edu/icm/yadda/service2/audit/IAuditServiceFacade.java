package pl.edu.icm.yadda.service2.audit;

/**
 * Replacement of the outside audit service facade (stubs/).
 */
public interface IAuditServiceFacade {

	/** @return the new event's id */
	String registerEvent(Event event);

	void registerEventResult(String eventId, EventResult result, boolean last);
}
