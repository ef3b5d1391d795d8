/*
 * Looks up string resources by name in the application's own package.
 */
package com.welbelix.fusionsdk.resource.util;

import android.content.Context;

/**
 * 按名称读取应用的资源
 */
public class ResourceUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * @return 应用中该名称的字符串资源, 没有时为""
     */
    public static String getString(String name) {
        // init must run first, or appContext is null; getIdentifier gives 0 for an unknown name.
        int id = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        return id == 0 ? "" : appContext.getString(id);
    }
}
