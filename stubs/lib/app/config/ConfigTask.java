package app.config;

/**
 * Stand-in for a library type known only by its renamed name: what app/browser/MultiRoleDelegate
 * kind 2 (TaskFactory) makes.
 */
public interface ConfigTask {
}
