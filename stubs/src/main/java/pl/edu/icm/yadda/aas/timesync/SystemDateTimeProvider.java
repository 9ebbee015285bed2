package pl.edu.icm.yadda.aas.timesync;

import org.joda.time.DateTime;

/**
 * Replacement of the outside time-sync provider (stubs/): the system clock.
 */
public class SystemDateTimeProvider implements IDateTimeProvider {

	public DateTime getCurrentDateTime() {
		return new DateTime();
	}
}
