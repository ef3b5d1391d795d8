/*
 * Builds the text forms of request parameters: form bodies from a map, with or without
 * URL-encoding; signing strings with keys in sorted order; a shallow map from JSON text; and a
 * comma-separated key:value list. The signing strings depend only on sorted key order. The other
 * builders follow HashMap iteration order, which is not sorted.
 */
package com.welbelix.common.utils.tool;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostParamesUtil {

	/**
	 * Joins key=value pairs with "&" without encoding, in HashMap iteration order. For example,
	 * {a=1, b=x} gives "a=1&b=x" in either order. A null value is sent as the text "null", as
	 * createSignString signs it.
	 */
	public static StringBuffer getRequestData(HashMap<String, Object> data) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
            printParams(data);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String entryVal = String.valueOf(entry.getValue());
                stringBuffer.append(entry.getKey()).append("=")
                        .append(entryVal).append("&");
            }
			// The size check stops an empty map from deleting at index -1, which would throw; an
			// empty map gives an empty body.
			if (data.size() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1); 
			}
		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
		}
		return stringBuffer;

	}
	
	/**
	 * Works like getRequestData, but each value, not the key, is URL-encoded with the named
	 * charset; for example, "a b&c" in UTF-8 becomes "a+b%26c". An unknown charset name is logged,
	 * and the empty buffer is returned, since encoding fails on the first value.
	 */
	public static StringBuffer getRequestDataUrlEncoder(HashMap<String, Object> data,String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
            printParams(data);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String entryVal = URLEncoder.encode(String.valueOf(entry.getValue()), encode);
                stringBuffer.append(entry.getKey()).append("=")
                        .append(entryVal).append("&");
            }
			if (data.size() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1); 
			}
		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
		}
		return stringBuffer;

	}

	private static void printParams(HashMap<String, Object> data){
    }
	
	/**
	 * 按键名排序后拼接 key=value，生成签名用的字符串
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static String createSignString(CommonJsonObject jsonObject) {
		// Keys are sorted by String.compareTo, so uppercase comes before lowercase, and pairs are
		// joined with no separator: {b:2, a:1} gives "a=1b=2". Values come from optString, so
		// doubles put through CommonJsonObject appear as two-decimal text such as "1.50".
		List<String> list = new ArrayList<String>();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			list.add(key);
		}
		Collections.sort(list);
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			String value = jsonObject.optString(key);
			stringBuilder.append(key).append("=").append(value);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 按键名排序后拼接 key=value，生成签名用的字符串
	 * 
	 * @param dataMap
	 * @return
	 */
	public static String createSignString(HashMap<String, Object> dataMap) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			list.add(entry.getKey());
		}
		Collections.sort(list);
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			// String.valueOf turns a null value into the text "null", which then enters the
			// signature.
			String value = String.valueOf(dataMap.get(key));
			stringBuilder.append(key).append("=").append(value);
		}
		return stringBuilder.toString();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap<String, Object> getMapForJson(String jsonStr){
	    HashMap<String, Object> map;
	    JSONObject jsonObject;
	    try {
	        // Copies only the top level: nested objects and arrays stay as JSONObject and
	        // JSONArray values, unlike the flattening in CommonUtils. Malformed or null text
	        // returns null.
	        jsonObject = new JSONObject(jsonStr);
	        Iterator<?> iter = jsonObject.keys(); 
	        map = new HashMap();
	        while (iter.hasNext()) {
	            String key = (String)iter.next();
	            Object value = jsonObject.opt(key);
	            map.put(key, value);
	        }
	    } catch (Exception e) {
	        map = null;
	        CommonLog.e("jsonStr="+jsonStr);
	        CommonLog.e("getMapForJson:" + e.getMessage(), e);
	    }
	    return map;
	}
	
	public static String getBiTrackingJsonStrExtStr(HashMap<String, Object> dataMap) {
        // Keys keep HashMap iteration order rather than sorted order, and values are written
        // without quotes or braces, so {a=1, b=x} gives "a:1,b:x" or "b:x,a:1".
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            list.add(entry.getKey());
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = String.valueOf(dataMap.get(key));
            stringBuilder.append(key).append(":").append(value).append(",");
        }
        if (dataMap.size() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1); 
        }
        return stringBuilder.toString();
    }
}
