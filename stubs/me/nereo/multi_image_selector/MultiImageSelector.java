// Stand-in for me.nereo.multi_image_selector MultiImageSelector (the app's fork): opens
// MultiImageSelectorActivity, which hands the picked image paths back in the "select_result" extra.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    private boolean multi;
    private boolean showCamera = true;
    private int count = 9;
    private ArrayList<String> origin;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** Offers taking a photo next to picking one. */
    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** The most images the result may hold, the origin ones included. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** The fork's switch for picking stored photos; the system picker always offers them. */
    public MultiImageSelector selectPhoto(boolean selectPhoto) {
        return this;
    }

    /** The fork's privacy watermark; the stand-in stamps none, and the app always passes false. */
    public MultiImageSelector setWaterMarkPrivacy(boolean waterMark) {
        return this;
    }

    /** The paths already chosen; they open the result list. */
    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MULTI, multi);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
