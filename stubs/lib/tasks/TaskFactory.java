package tasks;

import app.config.ConfigTask;

/**
 * Stand-in for a library factory known only by its renamed name: app/browser/MultiRoleDelegate
 * kind 2 makes a SourceLoader from a task-completion source's task.
 */
public interface TaskFactory {
    ConfigTask createTask();
}
