package core;

import app.auth.CredentialsStore;
import app.config.AppConfig;
import app.core.SessionPlugin;
import app.login.LoginChecks;

/**
 * The stored login session that the login flows wait on: login is enabled when the current config's
 * login looks for the login forms, and the session is valid when credentials are stored.
 */
public final class SessionState {
    public final SessionPlugin configRepository;
    public final CredentialsStore credentials;

    public SessionState(SessionPlugin configRepository, CredentialsStore credentials) {
        this.configRepository = configRepository;
        this.credentials = credentials;
    }

    public boolean isLoginEnabled() {
        AppConfig config = configRepository.session;
        // A missing config, or a config without login, means login is disabled.
        return config != null && config.login != null && LoginChecks.isEnabled(config.login);
    }

    public boolean isSessionValid() {
        // The store is asked on every check; nothing is cached here.
        return credentials.restoreCredentials();
    }
}
