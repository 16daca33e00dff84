/*
 * Provides the server URLs and request codes plus helpers for null and empty checks, number and
 * date formatting, status bar height and window tweaks, unit conversion, toasts, WebView setup,
 * service and GPS checks, asset reading, and wrappers that turn CompressPhotoUtils' path list into
 * File objects. Several members are instance methods, so callers need a Utils object for those.
 * The unit conversions and getAppName reach resources through
 * ProjectApplication.Companion.getInstance() rather than a passed Context.
 */
package com.zalteno.wuliu.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalteno.wuliu.Application.ProjectApplication;
import com.zalteno.wuliu.Base.BaseFragment;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.custom_view.CustomToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Utils {

    /**
     * Read once from system properties at class load, with built-in defaults; the derived URLs
     * below are concatenated at the same time, so reassigning baseUrl or webUrl later does not
     * update them.
     */
    public static String baseUrl = System.getProperty("wuliu.baseUrl", "https://api1.logistics.example/sdwapi/");
    public static String webUrl = System.getProperty("wuliu.webUrl", "https://api1.logistics.example/");
    public static String agreeUrl = webUrl + "sources/agreement.html";
    public static String privacyUrl = webUrl + "sources/privacy.html";
    public static String newsUrl = baseUrl + "statics/html/roadNewsDetails.html";
    public static String aboutUsUrl = baseUrl + "statics/html/aboutUs.html";
    public static String logoUrl = webUrl + "sources/logo.png";
    public static String shareBaseUrl = baseUrl + "statics/html/";
    /**
     * Share page prefixes end in ?id= so callers append only the record id.
     */
    public static String carUrl = shareBaseUrl + "car.html?id=";
    public static String goodsUrl = shareBaseUrl + "goods.html?id=";
    public static String cartranUrl = shareBaseUrl + "cartran.html?id=";
    public static String jobUrl = shareBaseUrl + "job.html?id=";
    /**
     * Request codes for activity results; they must stay distinct so a result handler can tell the
     * requests apart.
     */
    public static int ALBUM_INTENT_FLAG = 1001;
    public static int CAMERA_INTENT_FLAG = 1002;
    public static int ZOOM_INTENT_FLAG = 1003;
    public static int REQUEST_CODE_CHOOSE = 1004;
    public static int REQUEST_CODE_CHOOSE_IN_ACTIVITY = 1005;
    public static int WX_PAY_FLAG = 2001;
    public static int WX_Auth_FLAG = 2002;

    public static String WXAPPID = "YOUR_WX_APP_ID";


    public interface CompressPhotosCallBack {
        void compressPhotosCallBack(List<File> photoFileList);
    }

    public interface CompressPhotoCallBack {
        void compressPhotoCallBack(File photoFile);
    }

    public static <T> boolean isNull(T value) {
        return value == null;
    }

    /**
     * Only CharSequence values are checked for length; any other type is empty only when null, so
     * an empty list counts as not empty.
     */
    public static <T> boolean isEmpty(T value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else {
            return isNull(value);
        }
    }

    public static <T> boolean isNotEmpty(T value) {
        return !isEmpty(value);
    }

    public static String getStringTo00(float f) {
        // Fixed two decimals with at least one integer digit: 3.14159f gives 3.14 and 0.5f gives
        // 0.50; DecimalFormat rounds half-even by default.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        return fnum.format(f);
    }

    public static String getStringTo00(double d) {
        // BigDecimal.valueOf uses the double's decimal string, so 1.005 rounds half-up to 1.01;
        // converting back to double drops trailing zeros, so 2.5 prints as 2.5 and 3 as 3.0,
        // unlike the float overload.
        BigDecimal bg = BigDecimal.valueOf(d);
        double d1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return "" + d1;
    }

    public static boolean compareDate(String d1, String d2) {
        Log.e("ddddd", "=====" + d1 + "============" + d2);
        // Returns true when d2 is the same day as d1 or later; either string failing to parse also
        // yields false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(d1);
            Date dt2 = df.parse(d2);
            if (dt2.getTime() >= dt1.getTime()) {
                Log.e("ddddd", "=====" + dt2.getTime() + "============" + dt1.getTime() + "dt1在dt2后");
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public long getDays(String d1, String d2) {
        long days;
        // Both dates are pinned to midnight UTC, so daylight-saving shifts cannot shorten the
        // difference; dates three days apart give 3, and an earlier d2 gives a negative count.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date d1n = df.parse(d1 + " 00:00:00");
            Date d2n = df.parse(d2 + " 00:00:00");
            long diff = d2n.getTime() - d1n.getTime();
            long day = diff / (24 * 60 * 60 * 1000);
            days = day;
            // hour and min are always zero here because both times are midnight; they only feed
            // the printed line.
            diff = diff - day * (24 * 60 * 60 * 1000);
            long hour = (diff / (60 * 60 * 1000));
            diff = diff - hour * (60 * 60 * 1000);
            long min = diff / (60 * 1000);

            System.out.println("" + day + "天" + hour + "小时" + min + "分");
        } catch (Exception e) {
            // A parse failure returns 0, the same value as two equal dates.
            days = 0;
        }
        return days;
    }

    public static String dateToDATE(String d1) {
        String year, month, day;
        // Expects at least eight characters in year-month-day order without separators and inserts
        // dashes after the fourth and sixth; shorter input throws StringIndexOutOfBoundsException.
        year = d1.substring(0, 4);
        month = d1.substring(4, 6);
        day = d1.substring(6, 8);
        return year + "-" + month + "-" + day;
    }

    public static String getNowTimeYMD() {
        String nowTime;
        int year, month, day;
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; month and day are then zero-padded to two
        // digits.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String monthStr, dayStr;
        monthStr = (month <= 9 ? "0" + month : "" + month);
        dayStr = (day <= 9 ? "0" + day : "" + day);
        nowTime = year + "-" + monthStr + "-" + dayStr;

        return nowTime;
    }

    // Reads the status bar height from the hidden internal dimension resource
    public int getStateBar() {
        // Falls back to 20dp when the internal dimension cannot be read; this variant uses the
        // application's resources, the two below the activity's or the fragment's host activity's.
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = ProjectApplication.Companion.getInstance().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            height = Utils.dp2px(20);
        }
        return height;
    }

    public static int getStatusBarHeightInAcvitity(Activity activity) {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            height = dp2px(20);
        }
        return height;
    }

    public static int getStatusBarHeightInFragment(BaseFragment baseFragment) {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // getActivity() is null when the fragment is detached; the resulting exception is
            // caught and the 20dp fallback is used.
            height = baseFragment.getActivity().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            height = dp2px(20);
        }
        return height;
    }

    public void BackgroudAlpha(float buttomAlpha, Activity activity) {
        WindowManager.LayoutParams buttomParams = activity.getWindow().getAttributes();
        // Sets the whole window's opacity, e.g. 0.5f for half transparent, while 1f restores full
        // opacity.
        buttomParams.alpha = buttomAlpha;
        activity.getWindow().setAttributes(buttomParams);
        // The check is strictly newer than O, so API 26 itself does not get the dim flag.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void changeStatusBarTextColor(Activity activity, boolean isFontColorDark) {
        // Runs only above M, i.e. API 24 and newer; the call replaces all system UI flags with the
        // single one chosen, so flags set elsewhere are cleared.
        if (android.os.Build.VERSION.SDK_INT >
                android.os.Build.VERSION_CODES.M) {
            if (isFontColorDark) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    public static int dp2px(float dpVal) {
        // The result is truncated, not rounded: 15dp at density 1.5 is 22.5px and returns 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, ProjectApplication.Companion.getInstance().getResources().getDisplayMetrics());
    }

    public static int px2dp(float pxVal) {
        final float scale = ProjectApplication.Companion.getInstance().getResources()
                .getDisplayMetrics().density;
        return (int) (pxVal / scale);
    }

    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, ProjectApplication.Companion.getInstance().getResources().getDisplayMetrics());
    }

    public static float px2sp(float pxVal) {
        // The quotient is cast to int before being returned as float, so the fraction is dropped,
        // e.g. 25px at scaledDensity 2 gives 12.0.
        return (int) (pxVal / ProjectApplication.Companion.getInstance().getResources()
                .getDisplayMetrics().scaledDensity);
    }

    @SuppressLint("SimpleDateFormat")
    public static long strToDate(String strTime) throws ParseException {
        // Parses the yyyy-MM-dd input as local midnight in the default time zone, unlike getDays
        // which uses UTC, and returns epoch milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strTime = strTime + " 00:00:00";
        Date date = formatter.parse(strTime);
        return date.getTime();
    }

    public void closeKeyBoard(Activity activity) {
        // peekDecorView does not create the decor, so a window without one yet skips hiding.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isServiceRunning(Context context, final String className) {
        // Null or empty names return false before the service lookup.
        if ("".equals(className) || className == null) {
            return false;
        }
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceDetail =
                (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(30);
        for (int i = 0; i < serviceDetail.size(); i++) {
            if (serviceDetail.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static void setWevView(WebView webView, String content) {
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Renders the HTML string with no base URL, so relative links and images in it have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    public static void setWevViewByUrl(WebView webView, String urlPosition) {
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // urlPosition is a path relative to baseUrl, e.g. statics/html/aboutUs.html.
        webView.loadUrl(baseUrl + urlPosition);
    }

    public Boolean initGPS(Activity activity) {
        LocationManager locationManager = (LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location being on still returns false.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        } else {
            return false;
        }
    }

    public List<Integer> getWH(Activity activity) {
        int width, height;
        List<Integer> wh = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Width first, then height, both in pixels of the default display.
        wh.add(width);
        wh.add(height);
        return wh;
    }

    /**
     * The pd screens call this when a request fails or its body is empty or not what they expect.
     */
    public void requestError(Context context) {
        showToast(context, "请求失败，请稍后重试");
    }

    /**
     * The pd screens call this when netConnectState finds no network.
     */
    public void NetFailed(Context context) {
        showToast(context, context.getString(R.string.noNet));
    }

    public void showToast(Context context, String message) {
        // Every toast here uses the add_success icon, including the failure messages above.
        CustomToast.showToast(context, false, R.drawable.add_success, message);
    }

    /**
     * True when the text holds something, e.g. a set-top duration was typed in.
     */
    public boolean emptyCheck(String text) {
        // Both null and the empty string give false.
        return text != null && text.length() > 0;
    }

    /**
     * A time stamp plus a random number, used as the name of a camera photo file.
     */
    public String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Math.random()*90000+10000 truncates to 10000..99999, so the name is the 14-digit
        // timestamp plus five digits.
        return time + (int) (Math.random() * 90000 + 10000);
    }

    public static String getAppName() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = ProjectApplication.Companion.getInstance().getPackageManager();
        // Returns the package versionName, not the application label, and logs it.
        PackageInfo packageInfo = packageManager.getPackageInfo(ProjectApplication.Companion.getInstance().getPackageName(), 0);
        Log.e("versionName", "versionName=" + packageInfo.versionName);
        return packageInfo.versionName;
    }

    public static void compressPhoto(Activity activity, ArrayList<String> selectList, final CompressPhotosCallBack photosCallBack) {
        // An empty list returns without calling the callback, so callers waiting on it get no
        // reply.
        if (selectList.isEmpty()) {
            return;
        }
        final List<File> photosFile = new ArrayList<>();
        final CompressPhotoUtils compressPhotoUtils = new CompressPhotoUtils();
        compressPhotoUtils.CompressPhoto(activity, selectList, new CompressPhotoUtils.CompressCallBack() {
            @Override
            public void success(List<String> list) {
                // Runs on the main thread via onPostExecute; photos that failed to compress are
                // absent, so this list can be shorter than selectList.
                for (int i = 0; i < list.size(); i++) {
                    photosFile.add(new File(list.get(i)));
                }
                photosCallBack.compressPhotosCallBack(photosFile);
            }
        });
    }

    public static void compressPhoto(Activity activity, String selectList, final CompressPhotoCallBack photoCallBack) {
        // An empty path returns without calling the callback.
        if (selectList.length() == 0) {
            return;
        }
        List<String> listI = new ArrayList<>();
        listI.add(selectList);
        final CompressPhotoUtils compressPhotoUtils = new CompressPhotoUtils();
        compressPhotoUtils.CompressPhoto(activity, listI, new CompressPhotoUtils.CompressCallBack() {
            @Override
            public void success(List<String> list) {
                photoCallBack.compressPhotoCallBack(new File(list.get(0)));
            }
        });
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Lines are concatenated without separators, which suits JSON; try-with-resources closes
        // the reader whether reading succeeds or fails.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure, including a missing asset, returns an empty string rather than
            // partial content.
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString();
    }
}
