package tracking;

/** The telemetry client as the application start resolves it from Koin: EventClient.instance. */
public interface Tracker {
}
