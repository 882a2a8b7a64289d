/*
 * One-argument listener callback with two modes, set by which constructor is used. The (url,
 * index) form passes a progress value and the url to a BrowserCallback. The (index, listener) form
 * stops the tab load trace when the index is the listener's current tab.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import webclient.BrowserCallback;
import app.performance.login.LoginPerfListener;

public final class TraceLambda extends Lambda implements Function1 {

    public final Object owner;
    public final int index;
    public final int kind;

    public TraceLambda(String owner, int index) {
        super(1);
        this.kind = 0;
        this.owner = owner;
        this.index = index;
    }

    public TraceLambda(int index, LoginPerfListener owner) {
        super(1);
        this.kind = 1;
        this.index = index;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        final int kind = this.kind;
        final int index = this.index;
        final Object owner = this.owner;
        switch (kind) {
            case 0: {
                BrowserCallback it = (BrowserCallback) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onProgressChanged(index, (String) owner);
                return unit;
            }
            default: {
                Intrinsics.checkNotNullParameter((String) arg, "it");
                LoginPerfListener tracer = (LoginPerfListener) owner;
                // For example, a lambda built for tab 2 stops the trace only while currentTab()
                // returns 2. The string argument is checked for null and not otherwise used.
                if (index == tracer.currentTab()) {
                    tracer.stopTabLoadTrace();
                }
                return unit;
            }
        }
    }
}
