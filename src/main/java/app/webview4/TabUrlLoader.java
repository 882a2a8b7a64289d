package app.webview4;

import aa.k_2;

import app.tabs.TabNavigator;
import app.webview.WebSectionTab;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.mivario.shoecarnivalqa.MainActivity;

import i9.n_2;

import n9.g_2;

import s9.p_2;

/**
 * Coroutine body that selects a tab and opens a URL in it.
 */
public final class TabUrlLoader extends g_2 implements p_2 {
    public final UrlHandlerBridge bridge;
    public final String url;
    public final int tabIndex;

    public TabUrlLoader(UrlHandlerBridge bridge, String url, int tabIndex, l9.d_2 completion) {
        super(2, completion);
        this.bridge = bridge;
        this.url = url;
        this.tabIndex = tabIndex;
    }

    @Override
    public final Object e(Object result) {
        d9.d_2.u0(result);
        UrlHandlerBridge bridge = this.bridge;
        String baseUrl = k_2.S0(((WebSectionTab) bridge.activity.controller.getSections().get(0)).section.startingUrl, "/?");
        String url = this.url;
        // Paths without ".com" are appended to the first tab's base URL.
        String target = !k_2.q0(url, ".com") ? baseUrl.concat(url) : url;
        MainActivity activity = bridge.activity;
        AHBottomNavigation navigation = ((TabNavigator) activity.controller.tabs.navigator).getBottomNavigation();
        int tabIndex = this.tabIndex;
        navigation.setCurrentItem(tabIndex, true);
        ((WebSectionTab) activity.controller.getSections().get(tabIndex)).openUrl(target);
        return n_2.a;
    }

    @Override
    public final l9.d_2 a(Object value, l9.d_2 completion) {
        return new TabUrlLoader(this.bridge, this.url, this.tabIndex, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        TabUrlLoader loader = (TabUrlLoader) a(scope, (l9.d_2) completion);
        n_2 unit = n_2.a;
        loader.e(unit);
        return unit;
    }
}
