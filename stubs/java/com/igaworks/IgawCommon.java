/* Stand-in for the IGAWorks SDK's IgawCommon (the real SDK can't be had here): only the members this project calls.
   Session calls are only logged under the tag "IGAWorks". */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {

    public static final String TAG = "IGAWorks";

    private static String userId;

    public static void setUserId(Context context, String id) {
        userId = id;
        Log.d(TAG, "setUserId " + id);
    }

    public static void startSession(Activity activity) {
        Log.d(TAG, "startSession");
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }

    public static void protectSessionTracking(Activity activity) {
        Log.d(TAG, "protectSessionTracking");
    }

    public static String getUserId() {
        return userId;
    }
}
