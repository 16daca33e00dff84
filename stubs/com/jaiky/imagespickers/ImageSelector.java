// Stand-in for com.jaiky.imagespickers ImageSelector: opens the picker
// (me.nereo.multi_image_selector.MultiImageSelectorActivity) for config's request code; the
// paths come back in the "select_result" extra.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MULTI, config.multiSelect);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, config.multiSelect ? config.maxSize : 1);
        if (config.pathList != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, config.pathList);
        }
        if (config.filePath != null) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_CAMERA_DIR,
                    Environment.getExternalStorageDirectory() + config.filePath);
        }
        activity.startActivityForResult(intent, config.requestCode);
    }
}
