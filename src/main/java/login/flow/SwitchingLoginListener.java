/*
 * Routes each login callback by kind. Kind 0 calls populateSections on every populator waiting in
 * a ConfigLoginObserver for logged-in, login-required, successful and failed events. Other kinds
 * call the base handler, log the event name on a PersistentLoginTracer, and update its trace
 * state. target is cast on each call, so kind and the type of target must match.
 */
package login.flow;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.login.SectionPopulator;
import app.performance.login.PerfTrace;
import app.performance.login.PersistentLoginTracer;

/**
 * Kind 0 releases the waiting sections of a {@link ConfigLoginObserver};
 * any other kind reports login events to a {@link PersistentLoginTracer}.
 */
public final class SwitchingLoginListener extends LoginEventListener {
    public final int kind;
    /**
     * A ConfigLoginObserver for kind 0, otherwise a PersistentLoginTracer.
     */
    public final Object target;

    @Override
    public final void onLoggedOut() {
        // Only kind 1 touches the tracer here. Every other kind, including 0, runs just the base
        // handler.
        if (this.kind == 1) {
            super.onLoggedOut();
            PersistentLoginTracer persistentLoginTracer = (PersistentLoginTracer) this.target;
            PersistentLoginTracer.log(persistentLoginTracer, "onLoggedOut");
            // Clearing the tracer means a later onLoginFailed finds null and skips tagging it.
            persistentLoginTracer.tracer = null;
            return;
        }
        super.onLoggedOut();
    }

    @Override
    public final void onLoggedIn() {
        int i = this.kind;
        if (i != 0) {
            super.onLoggedIn();
            PersistentLoginTracer persistentLoginTracer = (PersistentLoginTracer) this.target;
            PersistentLoginTracer.log(persistentLoginTracer, "onLoggedIn");
            // A logged-in event completes the trace that a successful login would also complete.
            persistentLoginTracer.finishTrace();
            return;
        }
        // The loop walks a snapshot of the list, so every populator present when the event arrives
        // runs exactly once, even if the list changes during the loop.
        for (SectionPopulator sectionPopulator : ((ConfigLoginObserver) this.target).listeners) {
            sectionPopulator.populateSections();
        }
    }

    @Override
    public final void onLoginRequired() {
        int i = this.kind;
        if (i != 0) {
            super.onLoginRequired();
            PersistentLoginTracer persistentLoginTracer = (PersistentLoginTracer) this.target;
            PersistentLoginTracer.log(persistentLoginTracer, "onLoginRequired");
            // Like logout, a login-required event drops the current trace without finishing it.
            persistentLoginTracer.tracer = null;
            return;
        }
        for (SectionPopulator sectionPopulator : ((ConfigLoginObserver) this.target).listeners) {
            sectionPopulator.populateSections();
        }
    }

    @Override
    public final void onReLoginRequired() {
        int i = this.kind;
        if (i != 0) {
            super.onReLoginRequired();
            PersistentLoginTracer persistentLoginTracer = (PersistentLoginTracer) this.target;
            PersistentLoginTracer.log(persistentLoginTracer, "onReLoginRequired");
            // Kind 0 does nothing on re-login; only the tracer records that a login existed.
            persistentLoginTracer.wasLoggedIn = true;
        }
    }

    @Override
    public final void onLoginSuccessful() {
        int i = this.kind;
        if (i != 0) {
            super.onLoginSuccessful();
            PersistentLoginTracer persistentLoginTracer = (PersistentLoginTracer) this.target;
            PersistentLoginTracer.log(persistentLoginTracer, "onLoginSuccessful");
            persistentLoginTracer.finishTrace();
            return;
        }
        for (SectionPopulator sectionPopulator : ((ConfigLoginObserver) this.target).listeners) {
            sectionPopulator.populateSections();
        }
    }

    @Override
    public final void onLoginFailed() {
        int i = this.kind;
        if (i != 0) {
            super.onLoginFailed();
            PersistentLoginTracer persistentLoginTracer = (PersistentLoginTracer) this.target;
            PersistentLoginTracer.log(persistentLoginTracer, "onLoginFailed");
            // The tracer may already be null after a logout or login-required event. In that case
            // only the log line remains.
            PerfTrace tracer = persistentLoginTracer.tracer;
            if (tracer != null) {
                tracer.putAttribute("login_failed", "true");
            }
            return;
        }
        for (SectionPopulator sectionPopulator : ((ConfigLoginObserver) this.target).listeners) {
            sectionPopulator.populateSections();
        }
    }

    /**
     * Nothing checks that obj fits the kind. ConfigLoginObserver passes kind 0 together with
     * itself.
     */
    public SwitchingLoginListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
