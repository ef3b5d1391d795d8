/*
 * Helpers on top of CommonUtils: the current time, the app's label, the game, channel and sub-game
 * IDs and API key from FusionConfigParamsHelper, the debug flag from the current adapter, a check
 * on an account's first character, and saving a view's picture as a JPEG.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.welbelix.common.utils.tool.CommonUtils;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 融合SDK工具类
 */
public class MkUtil extends CommonUtils {

    /**
     * Wall-clock milliseconds; LifecycleTracker subtracts two of these to get the time between
     * steps.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String getAppName(Activity activity) {
        // loadLabel gives a CharSequence; String.valueOf turns it into a String.
        return String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    }

    public static int getFusionSDKGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    public static int getFusionSDKChannelID() {
        return FusionConfigParamsHelper.getInstance().getChannelID();
    }

    public static int getFusionSDKSubGameID() {
        return FusionConfigParamsHelper.getInstance().getSubGameID();
    }

    public static String getFusionSDKApiKey() {
        return FusionConfigParamsHelper.getInstance().getApiKey();
    }

    /**
     * 是否为调试模式, 见BaseAdapter.isDebugMode
     */
    public static boolean getFusionSDKIsDebug() {
        return FusionSDK.getInstance().getAdapter().isDebugMode();
    }

    /**
     * @return 请求地址的日志文本, 调试模式时注明
     */
    public static String isDebugNetApi(String url) {
        // With debug on, "x" gives "[debug] request api: x"; otherwise "request api: x".
        return (getFusionSDKIsDebug() ? "[debug] " : "") + "request api: " + url;
    }

    /**
     * 账号须以英文字母开头
     */
    public static boolean isValidFirstChar(String account) {
        // Null or empty input gives false.
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        char first = account.charAt(0);
        // Only ASCII letters pass: "abc1" gives true, while "1abc" and Hangul or accented first
        // letters give false.
        return (first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z');
    }

    /**
     * 把view的画面保存为外部存储中filePath目录下的JPEG文件
     */
    public static void snapShotWithStatusBarAndSave(Activity activity, View view, String filePath, String fileName) {
        try {
            // A view with width or height 0 makes createBitmap throw, which the catch below logs.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File(Environment.getExternalStorageDirectory(), filePath);
            // If the directory can't be made, the method returns before any file is opened.
            if (!dir.exists() && !dir.mkdirs()) {
                MkLog.e("snapShot: can't create " + dir);
                return;
            }
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // JPEG at quality 90 of 100; the finally closes the stream even if compress
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Every failure is logged and not rethrown, so the caller can't tell whether the file
            // was written.
            MkLog.e("snapShot failed: " + e.getMessage(), e);
        }
    }
}
