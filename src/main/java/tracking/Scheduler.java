package tracking;

/** The telemetry client's work thread as the application start resolves it from Koin: EventDispatcher.instance. */
public interface Scheduler {
}
