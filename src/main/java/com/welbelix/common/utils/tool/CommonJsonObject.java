/*
 * Each put(key, double) stores the value as text with two decimals and a dot, so 1.5 becomes
 * "1.50".
 */
package com.welbelix.common.utils.tool;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonObject extends JSONObject {

    @Override
    public JSONObject put(String key, double value) throws JSONException {
        return super.put(key, String.format(Locale.US, "%.2f", value));
    }
}
