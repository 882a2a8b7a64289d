package loaders;

import app.config.ConfigTask;

/**
 * Stand-in for a library loader known only by its renamed name: the task it loads from, as
 * app/browser/MultiRoleDelegate kind 2 makes it.
 */
public class SourceLoader implements ConfigTask {
    public final Object source;

    public SourceLoader(Object source) {
        this.source = source;
    }
}
