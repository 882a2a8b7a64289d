package torrinex;

import app.di.DiContainer;

/**
 * Gives access to the dependency container.
 */
public interface KoinAware {
    DiContainer getKoin();
}
