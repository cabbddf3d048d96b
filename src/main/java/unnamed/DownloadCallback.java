/*
 * Receives a download's progress.
 */
package unnamed;

/**
 * Progress of a download: the file name in use and a percentage, or -1 when the size is unknown.
 */
public interface DownloadCallback {
    /**
     * percent is 0..100, or -1 when the total size is unknown.
     */
    void onProgress(String name, int percent);
}
