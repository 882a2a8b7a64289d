/*
 * Value object naming an update by its url alone. Two instances are equal when their urls match
 * under Checks.areEqual, and an OptionalUpdateInfo with the same url is never equal, because
 * equals demands this class.
 */
package app.core;

import app.checks.Checks;
import app.config.ConfigHelpers;

public final class MandatoryUpdateInfo implements UpdateInfo {
    public final String url;

    @Override
    public final String toString() {
        return ConfigHelpers.appendStringAndChar(new StringBuilder("MandatoryUpdateInfo(url="), this.url, ')');
    }

    public MandatoryUpdateInfo(String str) {
        this.url = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof MandatoryUpdateInfo)) {
            return false;
        }
        MandatoryUpdateInfo mandatoryUpdateInfo = (MandatoryUpdateInfo) obj;
        if(!Checks.areEqual(this.url, mandatoryUpdateInfo.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // url must be non-null here, since its hashCode is called directly.
        return this.url.hashCode();
    }
}
