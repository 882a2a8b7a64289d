/*
 * Immutable string value paired with a Long timestamp set at construction.
 */
package app.analytics;

public final class TimestampedValue
{
	public final String 		value;
	public final Long 			timestamp;
	
	public TimestampedValue(Long timestamp, String value)
	{
		this.timestamp = timestamp;
		this.value     = value;
	}
}
