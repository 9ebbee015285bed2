package pl.edu.icm.yadda.aas.timesync;

import org.joda.time.DateTime;

/**
 * Replacement of the outside time-sync provider interface (stubs/).
 */
public interface IDateTimeProvider {

	DateTime getCurrentDateTime();
}
