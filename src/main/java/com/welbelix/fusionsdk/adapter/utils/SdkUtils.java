package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.welbelix.fusionsdk.adapter.constant.SdkConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the SDK: settings kept in the SharedPreferences named SdkConstant.SHARED_PREFS,
 * device and app information, and launching another installed app.
 */
public class SdkUtils {

    private static final String KEY_GUEST_NAME = "guest_login_name";
    private static final String KEY_GUEST_PASSWORD = "guest_login_password";
    private static final String KEY_FIRST_OPEN_APP = "is_first_open_app";
    private static final String KEY_GUEST_LOGIN_TIP = "guest_login_tip_day";
    private static final String KEY_FIRST_CONNECT_CDN = "is_first_connect_cdn";
    private static final String KEY_FIRST_LOADING_COMPLETE = "is_first_loading_complete";
    private static final String KEY_FIRST_CREATE_ROLE = "is_first_create_role";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SdkConstant.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored guest account as {name, password}; "" for each when none is stored.
     */
    public static String[] getGuestLoginAccount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return new String[]{
                prefs.getString(KEY_GUEST_NAME, ""),
                prefs.getString(KEY_GUEST_PASSWORD, "")
        };
    }

    public static void setGuestLoginAccount(Context context, String name, String password) {
        getPrefs(context).edit()
                .putString(KEY_GUEST_NAME, name)
                .putString(KEY_GUEST_PASSWORD, password)
                .apply();
    }

    /**
     * True until setIsFirstOpenAppTag(context, false) has been called.
     */
    public static boolean getIsFirstOpenAppTag(Context context) {
        return getPrefs(context).getBoolean(KEY_FIRST_OPEN_APP, true);
    }

    public static void setIsFirstOpenAppTag(Context context, boolean isFirst) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_OPEN_APP, isFirst).apply();
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The day the guest tip was last confirmed, "" when none.
     */
    public static String getGuestLoginTipTag(Context context) {
        return getPrefs(context).getString(KEY_GUEST_LOGIN_TIP, "");
    }

    public static void setGuestLoginTipTag(Context context, String day) {
        getPrefs(context).edit().putString(KEY_GUEST_LOGIN_TIP, day).apply();
    }

    /**
     * Stores one consent item under its key (see SdkConstant.PERMISSION_*).
     */
    public static void setSdkPermissionTag(Context context, String key, boolean isAgree) {
        getPrefs(context).edit().putBoolean(key, isAgree).apply();
    }

    public static boolean getIsFirstConnectCDN(Context context) {
        return isFirstTime(context, KEY_FIRST_CONNECT_CDN);
    }

    public static boolean getIsFirstLoadingComplete(Context context) {
        return isFirstTime(context, KEY_FIRST_LOADING_COMPLETE);
    }

    public static boolean getIsFirstCreateRoleDage(Context context) {
        return isFirstTime(context, KEY_FIRST_CREATE_ROLE);
    }

    /**
     * True the first time it is asked for this key, false afterwards: asking stores that it was
     * asked.
     */
    private static boolean isFirstTime(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        boolean isFirst = prefs.getBoolean(key, true);
        if (isFirst) {
            prefs.edit().putBoolean(key, false).apply();
        }
        return isFirst;
    }

    /**
     * The app's versionName, "" on error.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Starts the installed app with this package through its launch intent; does nothing when
     * it is not installed.
     */
    public static void runApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
