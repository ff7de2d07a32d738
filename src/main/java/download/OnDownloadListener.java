package download;

import java.io.File;

/**
 * Callbacks of a download, all on the main thread.
 */
public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception exception);
}
