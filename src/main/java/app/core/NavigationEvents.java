/*
 * Declares four navigation callbacks: two take a URL string, one takes a ConfigMap and one takes
 * nothing.
 */
package app.core;

import app.data.ConfigMap;

public interface NavigationEvents {
    void onNavigate(String str);

    void onNavigationFinished();

    void onRequestResult(ConfigMap configMap);

    void onUrlLoad(String str);
}
