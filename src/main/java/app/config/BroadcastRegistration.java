package app.config;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.fragment.app.f1_2;

import app.client.LoggedInStateCheck;
import app.browser.ArgumentChecks;
import app.document.Record;
import app.event.EventBuffer;
import app.host.Host;
import app.host.ReceiverCallback;
import app.parse.ParseException;
import app.parse.ReadException;
import app.signal.Observer;
import java.util.HashSet;

/**
 * Holds a receiver and an owner whose concrete types depend on the constructor used; each method
 * casts them to the types it needs.
 */
public abstract class BroadcastRegistration {
    public Object receiver;
    public final Object owner;

    public BroadcastRegistration(Object obj, Object obj2) {
        this.receiver = obj;
        this.owner = obj2;
    }

    public abstract LoggedInStateCheck buildContent();

    public abstract ConfigLoginInfo createState();

    public abstract String getAction() throws ReadException, ParseException;

    public abstract int getState();

    // Drops the owner from the target's pending set and completes the target once the set is empty.
    public final void release() {
        // Only valid for instances built with an f1_2 receiver and an Observer owner.
        f1_2 target = (f1_2) this.receiver;
        Observer observer = (Observer) this.owner;
        HashSet pending = target.e;
        // Completion runs only when this removal actually emptied the set; a repeated release, or
        // one that leaves others pending, does nothing.
        if (pending.remove(observer) && pending.isEmpty()) {
            target.b();
        }
    }

    public abstract void onReceive();

    public final boolean isStateUnchanged() {
        int resolveMode = ArgumentChecks.resolveMode(((f1_2) this.receiver).c.S);
        f1_2 target = (f1_2) this.receiver;
        // Unchanged when the modes are equal, or when neither one is mode 2; only a move into or
        // out of 2 counts as a change.
        return resolveMode == target.a_3 || (resolveMode != 2 && target.a_3 != 2);
    }

    public BroadcastRegistration(Record record) {
        this.receiver = record;
        this.owner = new EventBuffer(record);
    }

    /**
     * The receiver starts null and is created lazily in register().
     */
    public BroadcastRegistration(Host host) {
        this.owner = host;
    }

    public final void register() {
        // Unregisters first, so calling register twice never leaves two live registrations.
        unregister();
        IntentFilter createIntentFilter = createIntentFilter();
        // A null filter or one with no actions skips registration, and the receiver stays null
        // after the unregister above.
        if (createIntentFilter != null && createIntentFilter.countActions() != 0) {
            // The receiver is reused if present and otherwise created only when there is something
            // to register.
            if (((BroadcastReceiver) this.receiver) == null) {
                this.receiver = new ReceiverCallback(0, this);
            }
            ((Host) this.owner).y.registerReceiver((BroadcastReceiver) this.receiver, createIntentFilter);
        }
    }

    public final void unregister() {
        Object obj = this.receiver;
        // Unregistering an unknown receiver throws IllegalArgumentException, which is ignored so
        // that teardown always clears the field.
        if (((BroadcastReceiver) obj) != null) {
            try {
                ((Host) this.owner).y.unregisterReceiver((BroadcastReceiver) obj);
            } catch (IllegalArgumentException unused) {
            }
            // Cleared so a repeated unregister is a no-op.
            this.receiver = null;
        }
    }

    public abstract IntentFilter createIntentFilter();

}
