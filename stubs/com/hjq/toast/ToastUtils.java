// Stand-in for com.hjq:toast ToastUtils: keeps the Application from init() and shows texts through
// android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {

    private static Application application;
    private static Toast toast;

    public static void init(Application app) {
        application = app;
    }

    /** Shows text, replacing the toast that is still showing; requires init() first. */
    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
