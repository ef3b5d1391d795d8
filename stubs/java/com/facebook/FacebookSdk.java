/* Stand-in for the Facebook SDK's FacebookSdk (the real SDK can't be had here): only the members this project calls.
   The application id is read from the manifest meta-data "com.facebook.sdk.ApplicationId", else the package name is used. */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {

    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    public interface InitializeCallback {
        void onInitialized();
    }

    private static Context applicationContext;
    private static String applicationId;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        applicationContext = context.getApplicationContext();
        applicationId = readApplicationId(applicationContext);
        if (callback != null) {
            callback.onInitialized();
        }
    }

    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(APPLICATION_ID_PROPERTY) != null) {
                return String.valueOf(info.metaData.get(APPLICATION_ID_PROPERTY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall back to the package name
        }
        // The real SDK rejects a missing app id at initialization instead of falling back like
        // this.
        return context.getPackageName();
    }

    public static String getApplicationId() {
        // Before sdkInitialize, this stub returns null, whereas the real SDK throws because it is
        // not initialized.
        return applicationId;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }
}
