/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (the real SDK can't be had here): only the members this project calls.
   Nothing is sent anywhere; every call is logged under the tag "AppsFlyer". */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    public static final String TAG = "AppsFlyer";

    private static AppsFlyerLib instance;

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean tracking;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        Log.d(TAG, "init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        tracking = true;
        Log.d(TAG, "startTracking " + devKey);
    }

    public void sendDeepLinkData(Activity activity) {
        Log.d(TAG, "sendDeepLinkData " + activity.getClass().getName());
    }

    /** Logs "trackEvent <name> <values>", the values as the map's toString. */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isTracking() {
        return tracking;
    }
}
