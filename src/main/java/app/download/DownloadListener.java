package app.download;

/**
 * Told of a download a page starts; returns true when it took the download over.
 */
public interface DownloadListener {
    /**
     * Returns true only when this listener handles the download itself.
     */
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
