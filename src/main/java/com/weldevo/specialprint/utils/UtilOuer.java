/*
 * Gathers static helpers used across the app: app and package metadata lookups, a cached request
 * header describing the device, toasts, URL parameter handling, price and date formatting,
 * keyboard control, and launching screens from URIs. getOuerHeader builds one OuerHeader on its
 * first call and refreshes only its network fields afterwards. Toast overloads all end in
 * CustomTxtToast.show, and the relative-time formatter uses the time constants declared at the
 * top. startActivityByUri turns a URI's query into a typed Intent and falls back to the web screen
 * whenever it cannot launch one.
 */
package com.weldevo.specialprint.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDate;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilNetwork;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.widget.toast.CustomTxtToast;
import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidService;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerException;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.future.base.OuerHeader;
import com.weldevo.specialprint.system.constant.CstOuer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Set;

/**
 * 公共业务工具类
 */
public class UtilOuer {

    /**
     * Durations in milliseconds, each built from the one before. For example, HOUR = 1000 * 60 *
     * 60 = 3,600,000 and WEEK = 604,800,000.
     */
    public static final long SECOND = (long) 1000;
    public static final long MINUTE = SECOND * 60;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;
    public static final long WEEK = DAY * 7;

    /**
     * The header is built once by getOuerHeader and reused. Only its network type, APN type and IP
     * address are refreshed on later calls.
     */
    private static OuerHeader mHeaderInfo;

    /**
     * 获取App的名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        // Reads the label declared for the application and resolves it through the package
        // manager. The initial empty string is always overwritten.
        appName = context.getApplicationInfo().loadLabel(pm).toString();
        return appName;
    }

    /**
     * 获取App进程名
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String process = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid matches this process. If none matches,
        // the method returns null.
        for (ActivityManager.RunningAppProcessInfo ramInfo : am.getRunningAppProcesses()) {
            if (ramInfo.pid == pid) {
                process = ramInfo.processName;
                break;
            }
        }
        return process;
    }

    /**
     * 获取最顶端的Activity的包名
     *
     * @param context
     * @return
     */
    public static String getTopPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of the running-task list, which is treated as the foreground task.
        ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        String packageName = cn.getPackageName();
        return packageName;
    }

    /**
     * 获取最顶端的Activity类名
     *
     * @param context
     * @return
     */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This uses the same lookup as getTopPackageName but returns the top activity's class
        // name.
        ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        String className = cn.getClassName();
        return className;
    }

    /**
     * 获取MetaData值
     *
     * @param context
     * @param metaKey
     * @return
     */
    public static String getMetaValue(Context context, String metaKey) {
        String metaValue = "";
        try {
            // Any failure, such as missing metadata, is caught and logged, and the method returns
            // "". If the key is simply absent from the bundle, Bundle.getString yields null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaValue = appInfo.metaData.getString(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    /**
     * 获取渠道
     *
     * @param context
     * @return
     */
    public static String getAppChannel(Context context) {
        // Reads the channel from the "UMENG_CHANNEL" metadata entry. A blank or missing value
        // falls back to CstOuer.PROJECT.
        String channel = UtilOuer.getMetaValue(context, "UMENG_CHANNEL");
        if (UtilString.isBlank(channel)) {
            channel = CstOuer.PROJECT;
        }
        return channel;
    }

    /**
     * 获取WebView的UA
     *
     * @param context
     * @return
     */
    public static String getWebUA(Context context) {
        String ua = "";
        // Creates a throwaway WebView only to read its default user-agent string.
        WebView webview = new WebView(context);
        WebSettings settings = webview.getSettings();
        ua = settings.getUserAgentString();
        return ua;
    }

    /**
     * 获取地区
     *
     * @return
     */
    public static String getLocale() {
        Locale locales = Locale.getDefault();
        // Joins language and country with a hyphen. For example, Chinese in China gives "zh-CN".
        // If no country is set, the result ends in a bare hyphen, as in "en-".
        StringBuilder format = new StringBuilder(locales.getLanguage()).append("-").append(locales.getCountry());
        return format.toString();
    }

    /**
     * 获取App版本号
     *
     * @param ctx
     * @return
     */
    public static int getVersionCode(Context ctx) {
        // Returns 0 if the package info cannot be read.
        int versionCode = 0;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取App版本名称
     *
     * @param ctx
     * @return
     */
    public static String getVersionName(Context ctx) {
        // Falls back to "unknown" when the lookup throws. The exception is swallowed silently.
        String versionName = UNKNOWN;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 获取上下文信息
     *
     * @param ctx
     * @return
     */
    public static OuerHeader getOuerHeader(final Context ctx) {
        // On cached calls only the network-dependent fields are refreshed, because connectivity
        // can change while device facts do not.
        if (mHeaderInfo != null) {
            mHeaderInfo.setNetType(UtilNetwork.getNetworkType(ctx).getValue());
            mHeaderInfo.setApnType(UtilNetwork.getApnType(ctx).getValue());
            mHeaderInfo.setIpAddress(UtilNetwork.getIpAddress(ctx));
            return mHeaderInfo;
        }
        mHeaderInfo = new OuerHeader();
        // Blank manufacturer, model, IMEI, Android ID or MAC values are stored as "unknown", so
        // the header never carries blanks for these fields.
        if (UtilString.isBlank(Build.MANUFACTURER)) {
            mHeaderInfo.setManufacturer(UNKNOWN);
        } else {
            mHeaderInfo.setManufacturer(Build.MANUFACTURER);
        }
        if (UtilString.isBlank(Build.MODEL)) {
            mHeaderInfo.setModel(UNKNOWN);
        } else {
            mHeaderInfo.setModel(Build.MODEL);
        }
        mHeaderInfo.setSdk((short) Build.VERSION.SDK_INT);
        // The client field is "Android" immediately followed by the release string, with no
        // separator. For example, release "9" gives "Android9".
        mHeaderInfo.setClient("Android" + Build.VERSION.RELEASE);
        mHeaderInfo.setDevice(UtilDevice.isTablet(ctx) ? "pad" : "phone");
        mHeaderInfo.setVersionCode(UtilOuer.getVersionCode(ctx));
        mHeaderInfo.setVersionName(UtilOuer.getVersionName(ctx));
        mHeaderInfo.setAppChannel(UtilOuer.getAppChannel(ctx));
        String imei = UtilDevice.getImei(ctx);
        if (UtilString.isBlank(imei)) {
            imei = UNKNOWN;
        }
        mHeaderInfo.setImei(imei);
        String osId = UtilDevice.getAndroidID(ctx);
        if (UtilString.isBlank(osId)) {
            osId = UNKNOWN;
        }
        mHeaderInfo.setOsId(osId);
        String mac = UtilDevice.getMAC(ctx);
        if (UtilString.isBlank(mac)) {
            mac = UNKNOWN;
        }
        mHeaderInfo.setMac(mac);
        //MID获取系统
        String deviceId = MidService.getMid(ctx);
        //deviceId为0 表示当前获取不到
        if ("0".equals(deviceId)) {
            MidService.requestMid(ctx, new MidCallback() {
                @Override
                public void onSuccess(Object o) {
                    mHeaderInfo.setDeviceId((String) o);
                }

                @Override
                public void onFail(int i, String s) {

                }
            });
        } else {
            mHeaderInfo.setDeviceId(deviceId);
        }

        UtilDevice.Device device = UtilDevice.getDevice(ctx);
        // Screen size is stored as width "x" height. For example, 1080 and 1920 give "1080x1920".
        mHeaderInfo.setSize(device.getWidth() + "x" + device.getHeight());
        mHeaderInfo.setNetType(UtilNetwork.getNetworkType(ctx).getValue());
        mHeaderInfo.setApnType(UtilNetwork.getApnType(ctx).getValue());
        mHeaderInfo.setIpAddress(UtilNetwork.getIpAddress(ctx));
        UtilLog.d(mHeaderInfo.toString());

        return mHeaderInfo;
    }

    /**
     * 显示toast信息(自定义的Toast样式,短时显示)
     *
     * @param context
     * @param resId
     */
    public static void toast(Context context, @StringRes int resId) {
        // Every toast overload funnels into the four-argument version, which shows CustomTxtToast.
        // Overloads without a duration use Toast.LENGTH_SHORT.
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast信息(自定义的Toast样式,短时显示)
     *
     * @param context
     * @param msg
     */
    public static void toast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast信息(自定义的Toast样式)
     *
     * @param context
     * @param resId
     * @param duration
     */
    public static void toast(Context context, @StringRes int resId, int duration) {
        toast(context, context.getString(resId), duration);
    }

    /**
     * display Tips
     *
     * @param context
     * @param msg
     */
    public static void toast(Context context, String msg, int duration) {
        CustomTxtToast.show(context, msg, duration);
    }

    /**
     * 添加URL参数
     *
     * @param url   原始URL
     * @param key   参数key
     * @param value 参数值
     * @return
     */
    public static String addUrlParam(String url, String key, String value) {
        // A blank URL or key returns the URL unchanged.
        if (UtilString.isBlank(url) || UtilString.isBlank(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        // If the key is already present in the query, the URL is returned as is, so an existing
        // value is never overwritten or duplicated.
        for (String param : params) {
            if (param.equals(key)) {
                return url;
            }
        }
        try {
            // The separator depends on whether the URL already has a '?'. For example, "a?x=1"
            // with key "y" and value "b c" gives "a?x=1&y=b+c", while "a" gives "a?y=b+c". The
            // value is URL-encoded as UTF-8.
            if (url.contains("?")) {
                url += "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
            } else {
                url += "?" + key + "=" + URLEncoder.encode(value, "UTF-8");
            }
        } catch (Exception e) {
            // If encoding fails, the error is logged and the URL is returned as it stood before
            // the append.
            UtilLog.e(e.getMessage());
            return url;
        }
        return url;
    }

    /**
     * 格式化金钱
     *
     * @param bdPrice
     * @return
     */
    public static String formatPrice(BigDecimal bdPrice) {
        String money = "";
        if (bdPrice != null) {
            double price = bdPrice.doubleValue();
            int p = (int) price;
            // "###.00" prints nothing before the decimal point when the integer part is zero, so a
            // "0" is prepended. For example, 0.5 formats as ".50" and becomes "0.50", while 12.3
            // gives "12.30". A null amount yields "".
            if (p != 0) {
                money = new DecimalFormat("###.00").format(price);
            } else {
                money = "0" + new DecimalFormat("###.00").format(price);
            }
        }
        return money;
    }

    /**
     * 格式化金钱，保留整数
     *
     * @param bdPrice
     * @return
     */
    public static String formatPriceInt(BigDecimal bdPrice) {
        String money = "0";
        if (bdPrice != null) {
            double price = bdPrice.doubleValue();
            int p = (int) price;
            // Trailing zeros in the fraction are dropped and up to two decimals are kept. For
            // example, 12.30 gives "12.3", 12.00 gives "12" and 0.5 gives "0.5" via the "0.##"
            // pattern. A null amount yields "0".
            if (p != 0) {
                money = new DecimalFormat("###.##").format(price);
            } else {
                money = new DecimalFormat("0.##").format(price);
            }
        }
        return money;
    }

    /**
     * 格式化金钱
     *
     * @param price
     * @return
     */
    public static String formatPrice(double price) {
        String money = "";
        // This uses the same rule as the BigDecimal overload: 0.25 becomes "0.25" and 3.0 becomes
        // "3.00".
        int p = (int) price;
        if (p != 0) {
            money = new DecimalFormat("###.00").format(price);
        } else {
            money = "0" + new DecimalFormat("###.00").format(price);
        }
        return money;
    }

    /**
     * 日期格式化
     *
     * @param time
     * @return
     */
    public static String formatDate(Long time) {
        String formatTime = null;
        // A null time gives null rather than an empty string.
        if (time != null) {
            formatTime = UtilDate.formatDate(time, "yyyy-MM-dd HH:mm:ss");
        }
        return formatTime;
    }

    /**
     * The placeholder stored for header fields and the version name when a real value is
     * unavailable.
     */
    private static final String UNKNOWN = "unknown";

    /**
     * 隐藏系统键盘
     *
     * @param activity
     */
    public static void hideInputManager(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view holds focus.
        // Otherwise nothing happens.
        if (imm.isActive()) {
            View currentFocusedView = activity.getCurrentFocus();
            if (currentFocusedView != null) {
                imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示系统键盘
     *
     * @param activity
     */
    public static void showInputManager(final Activity activity) {
        // Waits 500 ms on the shared future before asking for the keyboard, so the activity's
        // focused view exists by then. super.onComplete runs first to keep the listener's base
        // handling.
        OuerApplication.mOuerFuture.delay(500, new OuerFutureListener(activity) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocusedView = activity.getCurrentFocus();
                if (currentFocusedView != null) {
                    imm.showSoftInput(currentFocusedView, 0);
                }
            }
        });
    }

    /**
     * 获取中文长度
     *
     * @param validateStr
     * @return
     */
    public static int getChineseLength(String validateStr) {
        int valueLength = 0;
        // Characters from U+0391 to U+FFE5, which covers CJK and full-width forms, count as 2 and
        // everything else counts as 1. For example, "ab中" gives 1 + 1 + 2 = 4. The input must not
        // be null.
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < validateStr.length(); i++) {
            /* 获取一个字符 */
            String temp = validateStr.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 处理网络异常信息
     *
     * @param context
     * @param result
     * @param stringRes
     */
    public static void showExceptionToast(Context context, AgnettyResult result, int stringRes) {
        // An OuerException carries a message meant for the user, so that message is shown. Any
        // other exception shows the caller's fallback string resource instead.
        Exception e = result.getException();
        if (e instanceof OuerException) {
            toast(context, e.getMessage());
        } else {
            toast(context, stringRes);
        }
    }

    public static void startActivityByUri(Context context, Uri uri) {
        // Without a "cls" query parameter, the whole URI opens in the web screen.
        String cls = uri.getQueryParameter("cls");
        if (UtilString.isBlank(cls)) {
            OuerDispatcher.goWebActivity(context, uri.toString());
        } else {
            try {
                Intent intent = new Intent();
                // The class name is the package name with cls appended directly. For example,
                // package "com.a" and cls ".ui.Main" give "com.a.ui.Main", so cls must start with
                // its own separator.
                intent.setClassName(context, context.getPackageName() + cls);
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null) {
                    for (String key : keys) {
                        // Each query value is typed by trying int, then double, then the literals
                        // "true" and "false", and keeping it as a String otherwise. For example,
                        // "3" becomes an int, "1.5" a double and "true" a boolean. The "cls" entry
                        // itself is also added as an extra.
                        String str = uri.getQueryParameter(key);
                        try {
                            int value = Integer.parseInt(str);
                            intent.putExtra(key, value);
                        } catch (Exception ex) {
                            try {
                                double value = Double.parseDouble(str);
                                intent.putExtra(key, value);
                            } catch (Exception ex1) {
                                if ("false".equals(str)) {
                                    intent.putExtra(key, false);
                                } else if ("true".equals(str)) {
                                    intent.putExtra(key, true);
                                } else {
                                    intent.putExtra(key, str);
                                }
                            }
                        }
                    }
                }
                context.startActivity(intent);
            } catch (Exception e) {
                // If the class cannot be started or any step throws, the method falls back to
                // opening the URI in the web screen.
                OuerDispatcher.goWebActivity(context, uri.toString());
            }
        }
    }

    /**
     * 电话号码隐藏
     *
     * @param phone
     * @return
     */
    public static String phoneHide(String phone) {
        // The first 3 and last 4 characters are kept, with "****" in between. For example,
        // "13812345678" gives "138****5678". A null or empty value is returned unchanged, and a
        // non-empty value needs at least 4 characters.
        if (!UtilString.isEmpty(phone)) {
            int length = phone.length();
            String start = phone.substring(0, 3);
            String end = phone.substring(length - 4, length);
            phone = start + "****" + end;
        }
        return phone;
    }

    /**
     * 根据时间戳，获取相格式化后对的时间
     *
     * @param ctx
     * @param s
     * @param format
     * @return
     */
    public static String getFormatDate(Context ctx, long s, String format) {
        String date = "";
        // A timestamp of 0 means no time and returns "".
        if (s == 0) {
            return date;
        }
        try {
            date = UtilDate.formatDate(s, format);
            long cur = System.currentTimeMillis();
            long ts = cur - s;
            // Under an hour, anything of 5 minutes or less reads "just now", and a timestamp in
            // the future also lands here. For example, 20 minutes ago gives minutes-before with
            // 20.
            if (ts < HOUR) {
                int min = (int) (ts / MINUTE);
                if (min <= 5) {
                    date = ctx.getString(R.string.common_time_just_now);
                } else {
                    date = ctx.getString(R.string.common_time_min_before, min);
                }
            } else if (ts >= HOUR && ts < DAY) {
                // Whole hours are truncated. For example, 150 minutes ago gives 2 hours.
                int hour = (int) (ts / HOUR);
                date = ctx.getString(R.string.common_time_hour_before, hour);
            } else if (ts >= DAY && ts < DAY + DAY) {
                date = ctx.getString(R.string.common_time_yesterday);
            } else if (ts >= DAY + DAY && ts < WEEK) {
                // From 2 days up to a week, whole days are shown. For example, 3.5 days gives 3.
                int day = (int) (ts / DAY);
                date = ctx.getString(R.string.common_time_day_before, day);
            } else if (ts > WEEK) {
                // Older than a week shows the formatted date. A gap of exactly WEEK keeps the same
                // formatted value already set before the branches.
                date = UtilDate.formatDate(s, format);
            }
        } catch (Exception e) {
            UtilLog.e(e.getLocalizedMessage());
        }
        return date;
    }

    /**
     * 拷贝到系统粘贴板
     *
     * @param context
     * @param text
     */
    public static void copyClipboard(Context context, String text) {
        // Blank text is ignored. Otherwise the text replaces the primary clip as plain text with
        // no label.
        if (UtilString.isNotBlank(text)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
