package tracking;

/** The telemetry client's buffer of events waiting to be sent (EventBuffer), as the application start resolves it from Koin. */
public interface Cache {
}
