package events;

/**
 * Stand-in for a type known only by its renamed name: app/browser/MultiRoleDelegate.onEvent takes
 * one and ignores it.
 */
public class Event {
}
