/*
 * Holds the coroutine body that UrlHandlerBridge launches. It builds a full URL from the requested
 * one, switches the bottom navigation to the requested tab and loads the URL in that tab's
 * section. The body never suspends, so one call to invokeSuspend does all the work.
 */
package app.webview4;

import app.tabs.TabSection;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.mivario.shoecarnivalqa.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/**
 * Coroutine body that selects a tab and opens a URL in it.
 */
public final class TabUrlLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UrlHandlerBridge bridge;
    public final String url;
    public final int tabIndex;

    public TabUrlLoader(UrlHandlerBridge bridge, String url, int tabIndex, Continuation completion) {
        super(2, completion);
        this.bridge = bridge;
        this.url = url;
        this.tabIndex = tabIndex;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here before any navigation happens.
        ResultKt.throwOnFailure(result);
        UrlHandlerBridge bridge = this.bridge;
        String startingUrl = ((TabSection) bridge.activity.controller.tabs.get(0)).startingUrl;
        String baseUrl = StringsKt.substringBefore(startingUrl, "/?", startingUrl);
        String url = this.url;
        // Paths without ".com" are appended to the first tab's base URL.
        String target = !StringsKt.contains(url, ".com", false) ? baseUrl.concat(url) : url;
        MainActivity activity = bridge.activity;
        AHBottomNavigation navigation = activity.controller.tabNavigator.getBottomNavigation();
        int tabIndex = this.tabIndex;
        // The tab is selected before its section loads the URL. tabIndex is not range-checked, so
        // an index outside the tab list fails at tabs.get.
        navigation.setCurrentItem(tabIndex, true);
        ((TabSection) activity.controller.tabs.get(tabIndex)).loadUrl(target);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TabUrlLoader(this.bridge, this.url, this.tabIndex, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        TabUrlLoader loader = (TabUrlLoader) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // invoke runs the body directly on a fresh copy and returns Unit, because the body has no
        // suspension points.
        loader.invokeSuspend(unit);
        return unit;
    }
}
