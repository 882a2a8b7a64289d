package app.config;

import android.content.Context;

import app.dispatch.Dispatcher;
import app.document.Document;
import app.document.Record;
import app.document.Renderer;
import app.navigation.BarButtonAction;
import app.parse.ParseException;
import app.parse.Request2;
import app.service.Binder2;
import app.service.Component;
import app.service.Session;
import app.service.Wrappable;
import app.stats.Stats;
import app.text.Matcher;

/**
 * Base for bar buttons. target is one object that different paths read as a Matcher or as a
 * Component.
 */
public abstract class BarButton2 implements Wrappable {
    public final Object target;

    public BarButton2(Component mTarget) {
        // The Component constructor rejects a null target. The Object constructor below accepts
        // any value.
        BarButtonAction.checkNotNull(mTarget);
        this.target = mTarget;
    }

    public final boolean matchesAt(CharSequence charSequence, int i) {
        // A negative start or a null sequence is rejected before the length check.
        if (charSequence == null || i < 0) {
            throw new IllegalArgumentException();
        }
        // Start may equal the length, which leaves an empty tail, but may not go past it.
        if (charSequence.length() - i < 0) {
            throw new IllegalArgumentException();
        }
        Matcher matcher = (Matcher) this.target;
        if (matcher == null) {
            // With no matcher, the subclass's fallback answer decides.
            return isFallback();
        }
        int f = matcher.classify(charSequence, i);
        // Classification 0 means match and 1 means no match; any other value defers to
        // isFallback().
        return f != 0 ? f != 1 ? isFallback() : false : true;
    }

    @Override
    public final Session getSession() {
        // These Wrappable accessors always throw and never return a value.
        throw null;
    }

    public void dispose() {
        // Casts target to Component, so only instances built with a Component can dispose.
        Session session = ((Component) this.target).session;
        Component.requireInitialized(session);
        session.verify();
    }

    public BarButton2(Object obj) {
        this.target = obj;
    }

    @Override
    public final Binder2 getBinder() {
        throw null;
    }

    @Override
    public final Context getContext() {
        throw null;
    }

    @Override
    public final Dispatcher getDispatcher() {
        throw null;
    }

    @Override
    public final Stats getStats() {
        throw null;
    }

    public abstract TitlePosition getType();

    public abstract Renderer createRenderer(Request2 request2);

    public abstract Document loadDocument() throws ParseException;

    public abstract boolean isFallback();

    public abstract Record updateRecord(int i, Record record) throws ParseException;

}
