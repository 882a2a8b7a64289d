package testsupport;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view keeps only the last evaluated script: this shadow (a test's
 * {@code @Config(shadows = ScriptRecorder.class)}) keeps each one, in order, with the callback
 * that takes its result, so a test can answer as the page would.
 */
@Implements(WebView.class)
public class ScriptRecorder extends ShadowWebView {
    /**
     * Shared by every web view and every test in the JVM; only take() empties it.
     */
    public static final List<Evaluated> evaluated = new ArrayList<>();

    @RealObject
    private WebView view;

    public static final class Evaluated {
        public final WebView view;
        public final String script;
        public final ValueCallback<String> callback;

        Evaluated(WebView view, String script, ValueCallback<String> callback) {
            this.view = view;
            this.script = script;
            this.callback = callback;
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Robolectric's own record of the last script is still kept.
        super.evaluateJavascript(script, callback);
        evaluated.add(new Evaluated(view, script, callback));
    }

    /** The scripts handed to [view] since the last call, in order; the record starts again. */
    public static List<Evaluated> take(WebView view) {
        List<Evaluated> taken = new ArrayList<>();
        for (Evaluated each : evaluated) {
            // Matched by identity, as the shadow's real object is the view itself.
            if (each.view == view) {
                taken.add(each);
            }
        }
        // Every record goes, including other views' scripts, which are not returned and are lost.
        evaluated.clear();
        return taken;
    }

    public static List<String> scripts(List<Evaluated> taken) {
        List<String> scripts = new ArrayList<>();
        for (Evaluated each : taken) {
            scripts.add(each.script);
        }
        return scripts;
    }
}
