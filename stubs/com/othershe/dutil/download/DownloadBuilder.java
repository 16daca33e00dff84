// Stand-in for com.othershe.dutil DownloadBuilder: what to download (url) and where to (path + name).
package com.othershe.dutil.download;

import android.content.Context;

public class DownloadBuilder {

    final Context context;
    String url;
    String path;
    String name;
    int childTaskCount = 1;

    public DownloadBuilder(Context context) {
        this.context = context;
    }

    public DownloadBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** The directory the file goes to. */
    public DownloadBuilder path(String path) {
        this.path = path;
        return this;
    }

    /** The file's name in path. */
    public DownloadBuilder name(String name) {
        this.name = name;
        return this;
    }

    /** How many parts are fetched at once (byte ranges) when the server reports the size. */
    public DownloadBuilder childTaskCount(int count) {
        childTaskCount = Math.max(1, count);
        return this;
    }

    public DownloadManger build() {
        return new DownloadManger(this);
    }
}
