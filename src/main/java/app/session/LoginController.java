package app.session;

import com.mivario.mobile.framework.data.login.LoginEventListener;

/**
 * A login controller of the main screen: the session tells it when it is ready and when the
 * authentication changes.
 */
public interface LoginController {
    boolean isReady();

    void addLoginListener(LoginEventListener listener);

    void clearLoginListeners();

    void onAuthChanged(boolean authenticated);

    void onSessionReady();

    void removeLoginListener(LoginEventListener listener);

    void setLoginState(boolean loggedIn);
}
