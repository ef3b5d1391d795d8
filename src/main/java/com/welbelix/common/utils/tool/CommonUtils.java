/*
 * Turns server JSON replies into flat maps and shows short toast messages.
 * getMap4RequestResponseJsonStr checks whether a reply carries errorCode and errorMsg. If it does,
 * the reply goes to parseJsonObjectData, which recurses with parseJSONArrayData so that nested
 * fields all land in one map. Replies without both names are wrapped as an unknown error. showTip
 * keeps toasts off a finishing activity.
 */
package com.welbelix.common.utils.tool;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.common.utils.constant.ComStateCode;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {

    public static HashMap<String, Object> getMap4RequestResponseJsonStr(String jsonStr) {

        HashMap<String, Object> map;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (obj != null) {
                map = new HashMap<String, Object>();
                // The check is a plain substring test on the raw text, so the names count even
                // inside nested objects or values. A reply like {"a":1} becomes errorCode
                // FS_UNKNOW with the whole text as errorMsg.
                if (jsonStr.contains("errorCode")
                        && jsonStr.contains("errorMsg")) {
                    map = parseJsonObjectData(map, jsonStr);
                } else {
                    map.put("errorCode", ComStateCode.FS_UNKNOW);
                    map.put("errorMsg", jsonStr);
                }
            } else {
                map = null;
            }
        } catch (Exception e) {
            // Null or malformed JSON gives null rather than an error map, so callers must handle
            // null.
            map = null;
            CommonLog.e("jsonStr=" + jsonStr);
            CommonLog.e("getRequestResponseMap:" + e.getMessage(), e);
        }
        return map;

    }

    /**
     * Fills valueMap in place and returns it. Nested objects are re-parsed from their text and
     * merged into the same map, so {"errorCode":0,"data":{"id":5}} yields errorCode=0 and id=5
     * with no data entry, and a repeated key keeps the last value seen.
     */
    private static HashMap<String, Object> parseJsonObjectData(HashMap<String, Object> valueMap,
                                                               String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject != null) {
                Iterator<?> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = jsonObject.opt(key);
                    if (jsonObject.opt(key) instanceof JSONObject) {
                        // The nested call's return value is ignored, so a failure inside it is
                        // only logged and the outer map keeps its entries.
                        parseJsonObjectData(valueMap, jsonObject.opt(key).toString());
                    } else if (jsonObject.opt(key) instanceof JSONArray) {
                        parseJSONArrayData(valueMap, jsonObject, key, value);
                    } else {
                        valueMap.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            valueMap = null;
            CommonLog.e("jsonStr=" + jsonStr);
            CommonLog.e("getMapForJson:" + e.getMessage(), e);
        }
        return valueMap;
    }

    /**
     * When an array holds a String, Integer or array element, the whole JSONArray is stored under
     * its key. Object elements are flattened into the same map. Other element types, such as
     * doubles or booleans, add nothing, and neither does an empty array.
     */
    private static void parseJSONArrayData(HashMap<String, Object> valueMap, JSONObject jsonObject,
                                           String key, Object value) {
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.opt(i) instanceof String
                    || jsonArray.opt(i) instanceof Integer
                    || jsonArray.opt(i) instanceof JSONArray) {
                valueMap.put(key, value);
            } else if (jsonArray.opt(i) instanceof JSONObject) {
                parseJsonObjectData(valueMap, jsonArray.opt(i).toString());
            }
        }

    }

    public static void showTip(Activity activity, String msg) {
        showTip(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void showTip(Activity activity, String msg, int duration) {
        if (activity != null && msg != null) {
            // A finishing activity gets a log line instead of a toast; a null activity or message
            // shows nothing.
            if (activity.isFinishing() == false) {
                Toast.makeText(activity, msg, duration).show();
            } else {
                CommonLog.e("showTip:" + msg);
            }
        }
    }
}
