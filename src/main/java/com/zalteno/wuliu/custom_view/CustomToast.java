/*
 * Builds a fresh Toast on each call from the custom_toast layout, fills in its text, and shows or
 * hides the icon. It places the toast by offsetting it down from the top of the screen.
 */
package com.zalteno.wuliu.custom_view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteno.wuliu.R;

/*
*    封装一个 自定义Toast
*  如果不处于主线程，则此 Toast 内容会崩溃
*  使用此 Toast 一定要处于主线程之中
*
* */
public class CustomToast {

    private  static TextView mTextView;
    private  static ImageView  mImageView;

    /**
     * ShowImage is read only when isShow is true; with isShow false the icon is hidden and the id
     * is ignored.
     */
    public static void showToast(Context context, boolean isShow, int ShowImage, String message) {
        //动态加载布局文件                                                                                                              判断图片的隐藏与是否显示
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView mTextView = (TextView) toastRoot.findViewById(R.id.message);
        ImageView mImageView = (ImageView) toastRoot.findViewById(R.id.imageView);
        if (!isShow) mImageView.setVisibility(View.GONE);
        else mImageView.setImageResource(ShowImage);
        mTextView.setText(message);
        //下方三句都必须要，不可缺少
        //Because:你需要一个toast
        Toast toastStart = new Toast(context);
        // 获取屏幕高度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The integer division runs before the multiply: a height of 1920 gives 1920/4*3 = 1440,
        // while 1918 gives 479*3 = 1437.
        int height = wm.getDefaultDisplay().getHeight();
        // 3/4 屏幕高度作为顶部偏移
        //vertical margin
        toastStart.setGravity(Gravity.TOP, 0, height / 4 * 3);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        // A Toast created with new has no view of its own, so show would fail without this call.
        toastStart.setView(toastRoot);
        toastStart.show();
    }

}
