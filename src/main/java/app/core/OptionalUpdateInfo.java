/*
 * Carries an update url as a value, with equality and hashing following the url. Because equals
 * requires an OptionalUpdateInfo, a MandatoryUpdateInfo with the same url never matches.
 */
package app.core;

import app.checks.Checks;
import app.config.ConfigHelpers;

public final class OptionalUpdateInfo implements UpdateInfo {
    public final String url;

    @Override
    public final String toString() {
        return ConfigHelpers.appendStringAndChar(new StringBuilder("OptionalUpdateInfo(url="), this.url, ')');
    }

    public OptionalUpdateInfo(String str) {
        this.url = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof OptionalUpdateInfo)) {
            return false;
        }
        OptionalUpdateInfo optionalUpdateInfo = (OptionalUpdateInfo) obj;
        if(!Checks.areEqual(this.url, optionalUpdateInfo.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on url directly, so url has to be non-null.
        return this.url.hashCode();
    }
}
