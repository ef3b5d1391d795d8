/* Stand-in for the Facebook SDK's AppEventsLogger (the real SDK can't be had here): only the members this project calls.
   Nothing is sent anywhere; calls are logged under the tag "AppEventsLogger". */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp: " + appIdOf(context));
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.d(TAG, "newLogger: " + appIdOf(context));
        return new AppEventsLogger();
    }

    private static String appIdOf(Context context) {
        String appId = FacebookSdk.getApplicationId();
        return appId != null ? appId : context.getPackageName();
    }
}
