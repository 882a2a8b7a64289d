/*
 * Gives the DownloadListener contract a session-events name, with no members of its own.
 */
package app.core;

import app.download.DownloadListener;

public interface SessionEvents extends DownloadListener {
}
