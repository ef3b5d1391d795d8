/*
 * Base activity for the SDK screens. It lazily caches the activity's own Resources and passes
 * them, with the package name, to ReflectResource, so subclasses can look up layouts, view ids and
 * drawables by string name. It also offers a background setter that ignores null input and works
 * on any API level.
 */
package com.welbelix.fusionsdk.adapter.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.welbelix.fusionsdk.adapter.utils.ReflectResource;
import com.welbelix.fusionsdk.util.MkLog;

public class SdkBaseActivity extends Activity {

    private Resources otherApkRes;

    /**
     * Resources are fetched on first use and then reused, so getResources runs once per activity
     * instance.
     */
    private Resources getOtherApkRes() {
        if (otherApkRes == null) {
            otherApkRes = getResources();
        }
        return otherApkRes;
    }

    public ReflectResource getReflectResource() {
        return ReflectResource.getInstance(getOtherApkRes(), getPackageName());
    }

    public static void setBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }
        if (background == null) {
            return;
        }
        try {
            // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
            // deprecated setBackgroundDrawable; any Throwable is logged and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        } catch (Throwable e) {
            MkLog.e("set background failed(Throwable): ", e);
        }
    }


}
