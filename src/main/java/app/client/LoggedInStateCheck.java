package app.client;

/**
 * Base of the login config's logged-in checks: app.config.UrlLoginCheck and LoggedInScriptCheck.
 */
public abstract class LoggedInStateCheck {}
