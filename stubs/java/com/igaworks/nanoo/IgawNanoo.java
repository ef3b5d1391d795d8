/* Stand-in for the IGAWorks SDK's IgawNanoo (the real SDK can't be had here): only the members this project calls.
   No fan page is shown; the listener is called back on the main thread. */
package com.igaworks.nanoo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.interfaces.HttpCallbackListener;

public class IgawNanoo {

    private static final String TAG = "IGAWorks";

    /** Posts listener.callback("openFanPage <flag>") to the main looper. */
    public static void openFanPage(Activity activity, boolean flag, final HttpCallbackListener listener) {
        final String result = "openFanPage " + flag;
        Log.d(TAG, result);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.callback(result);
            }
        });
    }
}
