/*
 * Shows the custom_loading layout as a dialog and keeps a copy of the outside-touch cancel flag,
 * which also decides whether the back key can dismiss it.
 */
package com.zalteno.wuliu.custom_view;

import android.app.Dialog;
import android.content.Context;

import com.zalteno.wuliu.R;

/*
*   封装 加载对话框
*
* */

public class CustomLoadingDialog extends Dialog {

    private Context mContext;
    private boolean CanceledOnTouchOutside = false;

    public CustomLoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        this.mContext = context;
        setContentView(R.layout.custom_loading);
        setCancelable(false);
        // Goes through the override below, so the field becomes true and the back key can dismiss
        // dialogs built this way.
        setCanceledOnTouchOutside(true);
    }

    public CustomLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        setContentView(R.layout.custom_loading);
        setCancelable(true);  //点击外围是否消失，此处和下面配合可以正常使用，但是对于Activity使用此Dialog，会遮盖外部
        // Passes the field's default false, so this variant ignores both outside touches and the
        // back key.
        setCanceledOnTouchOutside(CanceledOnTouchOutside);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.CanceledOnTouchOutside = cancel;
    }

    @Override
    public void onBackPressed() {
        if (this.CanceledOnTouchOutside)
            super.onBackPressed();
    }
}
