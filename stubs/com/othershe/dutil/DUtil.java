// Stand-in for com.othershe.dutil DUtil: the entry point of a download, see DownloadBuilder.
package com.othershe.dutil;

import android.content.Context;

import com.othershe.dutil.download.DownloadBuilder;

public class DUtil {

    public static DownloadBuilder init(Context context) {
        return new DownloadBuilder(context);
    }
}
