// Stand-in for top.zibin.luban OnCompressListener: progress of one Luban compression (main thread).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
