package app.performance.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.login.MainPresenter;
import app.tabs.TabSection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.ProgramStart;

/** The main screen traces how long its default tab takes to show its first page. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTracesTest {
    private static List<String> traces() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PerfTrace")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The tab's page loads as the web view reports it: started, then all of it. */
    private static void finish(MainPresenter presenter, int tab) {
        TabSection section = presenter.tabs.get(tab);
        section.load();
        // The web view reports a start, then progress 100 for the whole page, in that order.
        shadowOf(section.webView).getWebViewClient().onPageStarted(section.webView, section.startingUrl, null);
        shadowOf(section.webView).getWebChromeClient().onProgressChanged(section.webView, 100);
    }

    @Test
    public void theFirstLaunchTraceEndsWithTheShownTabsFirstPage() {
        MainPresenter presenter = ProgramStart.start().get().getController();
        // Another tab's page leaves the trace running.
        finish(presenter, 1);
        // Nothing is logged while the default tab has not finished.
        assertEquals(List.of(), traces());
        finish(presenter, 0);
        // A second load of the default tab logs no second trace: the trace ends once.
        finish(presenter, 0);
        assertEquals(1, traces().size());
        // The trace logs its name, the elapsed milliseconds, then an empty attribute map.
        assertTrue(traces().get(0), traces().get(0).matches("default_section_first_launch: \\d+ ms \\{}"));
    }
}
