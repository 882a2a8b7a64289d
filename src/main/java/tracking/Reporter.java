package tracking;

/** The telemetry client's upload to the collector (EventTransport), as the application start resolves it from Koin. */
public interface Reporter {
}
