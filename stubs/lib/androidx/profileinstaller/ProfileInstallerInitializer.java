package androidx.profileinstaller;

/**
 * Stand-in for androidx.profileinstaller's ProfileInstallerInitializer (not in the build): the
 * start-up initializer whose delayed install ai/meldavex/campaign/TaskRunnable kind 12 copies.
 */
public class ProfileInstallerInitializer {
}
