/*
 * Converts density-independent values to whole pixels using the system display density.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 像素转换
 */
public enum PixValue {

    dip {
        @Override
        public int valueOf(float pValue) {
            // Rounds the result; at density 2.0, an input of 360 gives 720.
            return Math.round(m.density * pValue);

        }
    };

    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public abstract int valueOf(float value);
}
