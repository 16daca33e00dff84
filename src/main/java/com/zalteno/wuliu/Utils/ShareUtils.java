/*
 * Shares a web page link to WeChat through ShareSDK. share fills Platform.ShareParams via
 * setSharePlatform, picks the chat or Moments platform by type, checks that the client is
 * installed and sends the share, with MyShareListener only logging the outcome. Type 0 sends to a
 * chat with the description, type 1 to Moments without it, and any other type only logs and
 * decodes the logo.
 */
package com.zalteno.wuliu.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalteno.wuliu.Base.BaseActivity;
import com.zalteno.wuliu.R;

import java.util.HashMap;

public class ShareUtils {

    private static final String TAG = "ShareUtil";

    private static void setSharePlatform(Platform.ShareParams sp, String shareTitle, String shareDes, String shareImgUrl, Bitmap bmp, String shareUrl) {
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        if (shareDes != null && !shareDes.equalsIgnoreCase(""))
            sp.setText(shareDes);
        // A null or empty image URL falls back to the bitmap passed in, which share decodes from
        // the bundled logo.
        if (shareImgUrl == null || shareImgUrl.equalsIgnoreCase(""))
            sp.setImageData(bmp);
        else
            sp.setImageUrl(shareImgUrl);
        sp.setUrl(shareUrl);
    }

    public static void share(BaseActivity activity, int type, String shareTitle, String shareDes, String shareImg, String shareUrl) {
        Log.e(TAG, "share: " + shareTitle + "  shareDes  " + shareDes + " shareImg  " + shareImg + "   shareUrl " + shareUrl);
        MyShareListener myShareListener = new MyShareListener();
        Platform.ShareParams sp = new Platform.ShareParams();
        // Decoded up front for both types; it is used only when shareImg is empty.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo);
        switch (type) {
            case 0:
                sp.setShareType(Platform.SHARE_WEBPAGE);
                setSharePlatform(sp, shareTitle, shareDes, shareImg, bmp, shareUrl);
                if (shareUrl != null && !shareUrl.equalsIgnoreCase(""))
                    sp.setTitleUrl(shareUrl);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // When the client is missing a toast is shown and no listener callback fires,
                // because share is never reached.
                if (!wechat.isClientValid()) {
                    activity.showToast("未安装微信");
                    return;
                }
                wechat.setPlatformActionListener(myShareListener);
                wechat.share(sp);
                break;
            case 1:
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (!wechatMoments.isClientValid()) {
                    activity.showToast("未安装微信");
                    return;
                }
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // Moments passes null for the description, so setSharePlatform leaves the text
                // unset.
                setSharePlatform(sp, shareTitle, null, shareImg, bmp, shareUrl);
                if (shareUrl != null && !shareUrl.equalsIgnoreCase(""))
                    sp.setTitleUrl(shareUrl);
                wechatMoments.setPlatformActionListener(myShareListener);
                wechatMoments.share(sp);
                break;
        }
    }

    /**
     * The callbacks only log; nothing is reported back to the activity, so callers cannot see
     * whether the share succeeded.
     */
    static class MyShareListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e(TAG, "onComplete: ");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e(TAG, "onError: " + i + "   throwable   " + throwable.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e(TAG, "onCancel: ");
        }
    }
}
