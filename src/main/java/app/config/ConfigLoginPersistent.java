/*
 * BroadcastRegistration subclass holding a ConfigLoginInfo and a LoggedInStateCheck. createState
 * returns the login data and buildContent returns the checker unchanged, and the pair decides
 * equality and hash.
 */
package app.config;

import app.client.LoggedInStateCheck;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginPersistent extends BroadcastRegistration {
    public final ConfigLoginInfo loginData;
    public final LoggedInStateCheck loggedInStateCheck;
    
    /**
     * Both arguments reach the superclass first, then the same references are stored here, so the
     * overrides return exactly what was passed in.
     */
    public ConfigLoginPersistent(ConfigLoginInfo data, LoggedInStateCheck checker) {
        super(data, checker);
        this.loginData = data;
        this.loggedInStateCheck = checker;
    }

    @Override
    public LoggedInStateCheck buildContent() {
        return loggedInStateCheck;
    }

    @Override
    public ConfigLoginInfo createState() {
        return loginData;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof ConfigLoginPersistent))
            return false;
        
        if (!Intrinsics.areEqual(loginData, ((ConfigLoginPersistent)other).loginData))
            return false;

        return Intrinsics.areEqual(loggedInStateCheck, ((ConfigLoginPersistent)other).loggedInStateCheck);
    }
    
    /**
     * Both fields are dereferenced, so hashing needs non-null login data and checker.
     */
    public int hashCode() {
        int loginHash = loginData.hashCode() * 31;
        int checkHash = loggedInStateCheck.hashCode();
        return loginHash + checkHash;
    }
    
    public String toString() {
        return "ConfigLoginPersistent(loginData=" + loginData + ", loggedInStateCheck=" + loggedInStateCheck + ')';
    }
}
