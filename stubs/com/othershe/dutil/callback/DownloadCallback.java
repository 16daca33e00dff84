// Stand-in for com.othershe.dutil DownloadCallback: progress of one download (main thread);
// progress is in percent.
package com.othershe.dutil.callback;

import java.io.File;

public interface DownloadCallback {
    void onStart(long currentSize, long totalSize, float progress);

    void onProgress(long currentSize, long totalSize, float progress);

    void onPause();

    void onCancel();

    void onFinish(File file);

    void onWait();

    void onError(String error);
}
