/*
 * Gives a device ID: the system ANDROID_ID when it is present, otherwise a random UUID made once
 * and kept in app-private preferences, so later calls return the same value.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class UsStatUtil {

    private static final String PREFS = "fusion_sdk_device";

    /**
     * 设备ID: ANDROID_ID, 取不到时为本机首次生成并保存的UUID
     */
    public static String getFacNo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String facNo = prefs.getString("fac_no", null);
        if (facNo == null) {
            facNo = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so the next call reads it back.
            prefs.edit().putString("fac_no", facNo).apply();
        }
        return facNo;
    }
}
