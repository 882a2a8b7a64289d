/*
 * Wraps a completion so a suspended MainPresenter.ensureAuth call can be resumed: invokeStep
 * stores the delivered result, then calls ensureAuth again with this same object.
 */
package app.browser;

import continuations.Resumable;
import coroutines.SuspendStep;
import app.login.MainPresenter;

public final class AuthContinuation extends SuspendStep {
    public MainPresenter host;
    public Object result;
    public int state;
    public final MainPresenter view;

    public AuthContinuation(MainPresenter presenter, Resumable completion) {
        super(completion);
        this.view = presenter;
    }

    @Override
    public final Object invokeStep(Object obj) {
        this.result = obj;
        // Sets the highest bit of state before re-entering ensureAuth, which receives this object
        // back with that bit and the stored result.
        this.state |= 0x80000000;
        return MainPresenter.ensureAuth(this.view, this);
    }
}
