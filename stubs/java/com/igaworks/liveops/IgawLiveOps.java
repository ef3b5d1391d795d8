/* Stand-in for the IGAWorks SDK's IgawLiveOps (the real SDK can't be had here): only the members this project calls.
   Keeps the push setting in memory and logs under the tag "IGAWorks". */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawLiveOps {

    private static final String TAG = "IGAWorks";

    private static boolean initialized;
    private static boolean serviceEnabled = true;

    public static void initialize(Context context) {
        initialized = true;
        Log.d(TAG, "LiveOps initialize");
    }

    public static void resume(Activity activity) {
        Log.d(TAG, "LiveOps resume");
    }

    public static void enableService(Context context, boolean enable) {
        serviceEnabled = enable;
        Log.d(TAG, "enableService " + enable);
    }

    public static boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
