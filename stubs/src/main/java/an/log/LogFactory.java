package an.log;

/**
 * Stand-in for the PDP's log factory (stubs/): hands out a {@link Logger} that writes through slf4j.
 */
public class LogFactory {

	public static Logger getLogger() {
		return new Logger(org.slf4j.LoggerFactory.getLogger("an.xacml"));
	}
}
