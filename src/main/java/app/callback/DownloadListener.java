/*
 * Callbacks for a download: it asks for the file size and PDF id, and reports progress, the
 * finished path or a LoadException.
 */
package app.callback;

import app.bookmark.ContentLoader.LoadException;

public interface DownloadListener {
    void didFinishDownload(String path);
    int getFileSize();
    int getPdfId();
    void didUpdateProgress(int progress, int pdfId);
    void didFinishedWithError(LoadException loadException);
}
