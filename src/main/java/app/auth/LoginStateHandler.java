package app.auth;

import com.mivario.mobile.framework.data.login.LoginEventListener;

/**
 * The app's login state: listeners hear each change of it, see {@link LoginStateManager}.
 */
public interface LoginStateHandler {
    void addListener(LoginEventListener listener);

    boolean isLoggedIn();

    void notifyLoginFailed();

    /**
     * Remove each listener added with addListener when its owner goes away.
     */
    void removeListener(LoginEventListener listener);

    void reset();

    void setLoggedIn(boolean value);

    void updateLoginState(boolean value);
}
