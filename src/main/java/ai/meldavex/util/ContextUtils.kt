package ai.meldavex.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The app's version name, or "" when the package has none. */
internal fun Context.getAppVersion(): String =
    packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/** Opens the URL in the app that handles it, outside the SDK's own screens. */
internal fun openUrl(url: String, context: Context) {
    // Throws ActivityNotFoundException when no app handles the URL. NEW_TASK allows a non-activity
    // context.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
