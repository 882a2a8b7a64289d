package app.core;

/**
 * An update that the update check found: MandatoryUpdateInfo or OptionalUpdateInfo.
 */
public interface UpdateInfo {
}
