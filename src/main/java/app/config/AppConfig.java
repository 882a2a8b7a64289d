/*
 * Immutable root configuration value that bundles the version numbers, the config file URL, the
 * auto-pull flag, navigation and link policies, section data, optional login and custom parts, and
 * style. The constructor stores every argument as given and null-checks only configFileUrl.
 * equals, hashCode and toString then read the same eleven fields, so two configs built from equal
 * parts compare and hash alike. Objects reached from it, such as the sections list, are held by
 * reference, so changing them after construction changes what equals and hashCode return.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

import app.navigation.BarButtonAction;
import app.result.ConfigResult;
import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {
    public final int schemaVersion;
    public final int configVersion;
    public final String configFileUrl;
    public final boolean shouldAutoPullConfig;
    public final BarButtonAction navigationBar;
    public final ExternalLinkPoliticsSet externalLinksPolicy;
    public final SectionsLoading sectionsLoading;
    /**
     * Holds the very ArrayList passed to the constructor, not a copy, and its element type is not
     * declared here.
     */
    public final List sections;
    public final BroadcastRegistration login;
    public final ConfigStyle style;
    public final ConfigResult custom;

    /**
     * Builds a base-31 polynomial over all fields in declaration order. navigationBar,
     * externalLinksPolicy, sectionsLoading, sections and style are dereferenced, so a null in any
     * of them throws here, while login and custom may be null and add 0.
     */
    @Override
    public final int hashCode() {
        // The two version numbers form the seed that goes to ConfigHelpers.hashCombine with the
        // URL: schemaVersion 2 and configVersion 5 give (2*31+5)*31 = 2077.
        int hashCombine = ConfigHelpers.hashCombine(this.configFileUrl, ((this.schemaVersion * 31) + this.configVersion) * 31, 31);
        // The auto-pull flag adds 1 or 0 before the next multiply by 31.
        int hashCode = (this.navigationBar.hashCode() + ((hashCombine + (this.shouldAutoPullConfig ? 1 : 0)) * 31)) * 31;
        int hashCode2 = (this.externalLinksPolicy.hashCode() + hashCode) * 31;
        int hashCode3 = (this.sectionsLoading.hashCode() + hashCode2) * 31;
        int hashCode4 = (this.sections.hashCode() + hashCode3) * 31;
        BroadcastRegistration broadcastRegistration = this.login;
        int hashCode5 = (hashCode4 + (broadcastRegistration == null ? 0 : broadcastRegistration.hashCode())) * 31;
        int hashCode6 = (this.style.hashCode() + hashCode5) * 31;
        ConfigResult configResult = this.custom;
        return hashCode6 + (configResult != null ? configResult.hashCode() : 0);
    }

    public AppConfig(int i, int i2, String str, boolean z, BarButtonAction barButtonAction, ExternalLinkPoliticsSet externalLinkPoliticsSet, SectionsLoading sectionsLoading, ArrayList arrayList, BroadcastRegistration broadcastRegistration, ConfigStyle configStyle, ConfigResult configResult) {
        // Kotlin's parameter check throws on a null configFileUrl, and no other argument is
        // checked.
        Intrinsics.checkNotNullParameter(str, "configFileUrl");
        this.schemaVersion = i;
        this.configVersion = i2;
        this.configFileUrl = str;
        this.shouldAutoPullConfig = z;
        this.navigationBar = barButtonAction;
        this.externalLinksPolicy = externalLinkPoliticsSet;
        this.sectionsLoading = sectionsLoading;
        this.sections = arrayList;
        this.login = broadcastRegistration;
        this.style = configStyle;
        this.custom = configResult;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppConfig)) {
            return false;
        }
        AppConfig appConfig = (AppConfig) obj;
        // Compares fields in the same order as hashCode. Intrinsics.areEqual treats two nulls as
        // equal, so the nullable login and custom compare without throwing.
        return this.schemaVersion == appConfig.schemaVersion && this.configVersion == appConfig.configVersion && Intrinsics.areEqual(this.configFileUrl, appConfig.configFileUrl) && this.shouldAutoPullConfig == appConfig.shouldAutoPullConfig && Intrinsics.areEqual(this.navigationBar, appConfig.navigationBar) && Intrinsics.areEqual(this.externalLinksPolicy, appConfig.externalLinksPolicy) && Intrinsics.areEqual(this.sectionsLoading, appConfig.sectionsLoading) && Intrinsics.areEqual(this.sections, appConfig.sections) && Intrinsics.areEqual(this.login, appConfig.login) && Intrinsics.areEqual(this.style, appConfig.style) && Intrinsics.areEqual(this.custom, appConfig.custom);
    }

    public final String toString() {
        int i = this.schemaVersion;
        int i2 = this.configVersion;
        String str = this.configFileUrl;
        boolean z = this.shouldAutoPullConfig;
        BarButtonAction barButtonAction = this.navigationBar;
        ExternalLinkPoliticsSet externalLinkPoliticsSet = this.externalLinksPolicy;
        SectionsLoading sectionsLoading = this.sectionsLoading;
        List list = this.sections;
        BroadcastRegistration broadcastRegistration = this.login;
        ConfigStyle configStyle = this.style;
        ConfigResult configResult = this.custom;
        // The text starts with "Config(" and labels externalLinksPolicy as externalLinksPolitics,
        // so searches in logs must use these labels.
        StringBuilder sb = new StringBuilder("Config(schemaVersion=");
        sb.append(i);
        sb.append(", configVersion=");
        sb.append(i2);
        sb.append(", configFileUrl=");
        sb.append(str);
        sb.append(", shouldAutoPullConfig=");
        sb.append(z);
        sb.append(", navigationBar=");
        sb.append(barButtonAction);
        sb.append(", externalLinksPolitics=");
        sb.append(externalLinkPoliticsSet);
        sb.append(", sectionsLoading=");
        sb.append(sectionsLoading);
        sb.append(", sections=");
        sb.append(list);
        sb.append(", login=");
        sb.append(broadcastRegistration);
        sb.append(", style=");
        sb.append(configStyle);
        sb.append(", custom=");
        sb.append(configResult);
        sb.append(")");
        return sb.toString();
    }

}
