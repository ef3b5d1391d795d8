package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.welbelix.fusionsdk.adapter.constant.SdkConstant;

/**
 * Looks up the SDK's layouts, view ids and drawables by resource name in a given package, so the
 * UI code can work without the generated R class.
 */
public class ReflectResource {

    private static ReflectResource instance;

    private final Resources resources;
    private final String packageName;

    private ReflectResource(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    /**
     * Returns the cached instance when it was made for the same Resources and package, otherwise
     * a new one (which then becomes the cached one).
     */
    public static synchronized ReflectResource getInstance(Resources resources, String packageName) {
        if (instance == null || instance.resources != resources
                || !instance.packageName.equals(packageName)) {
            instance = new ReflectResource(resources, packageName);
        }
        return instance;
    }

    /**
     * Inflates the layout with this name; null when there is no such layout.
     */
    public View getResApkLayoutView(Context context, String name) {
        int layoutId = getIdentifier(name, "layout");
        if (layoutId == 0) {
            Log.e(SdkConstant.MIYUE, "layout not found: " + name);
            return null;
        }
        return LayoutInflater.from(context).inflate(resources.getLayout(layoutId), null);
    }

    /**
     * The id resource with this name, 0 when missing.
     */
    public int getResApkWidgetViewID(String name) {
        return getIdentifier(name, "id");
    }

    /**
     * The drawable with this name, null when missing.
     */
    public Drawable getResApkDrawable(String name) {
        int drawableId = getIdentifier(name, "drawable");
        if (drawableId == 0) {
            return null;
        }
        try {
            return resources.getDrawable(drawableId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A drawable showing the first image when checked and the second otherwise.
     */
    public StateListDrawable getCheckStatusDrawable(String checkedName, String uncheckedName) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable checked = getResApkDrawable(checkedName);
        Drawable unchecked = getResApkDrawable(uncheckedName);
        if (checked != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        }
        if (unchecked != null) {
            stateListDrawable.addState(new int[]{}, unchecked);
        }
        return stateListDrawable;
    }

    private int getIdentifier(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }
}
