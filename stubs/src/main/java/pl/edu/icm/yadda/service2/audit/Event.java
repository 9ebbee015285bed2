package pl.edu.icm.yadda.service2.audit;

/**
 * Replacement of the outside audit service's event (stubs/).
 */
public class Event {

	private final String nodeId;
	private final String service;
	private final String type;
	private final String[] arguments;

	public Event(String nodeId, String service, String type, String[] arguments) {
		this.nodeId = nodeId;
		this.service = service;
		this.type = type;
		this.arguments = arguments;
	}

	@Override
	public String toString() {
		return service + ":" + type + "@" + nodeId + java.util.Arrays.toString(arguments);
	}
}
