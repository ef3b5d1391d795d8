/*
 * Turns an ApiRequestCallback's parameter map into an HTTP request and queues it on the shared
 * ComWorkHandlerThread. Each of the four public entry points fixes the method (POST or GET) and
 * whether a loading indicator is wanted, then passes to requestDataLogic. A POST body gets a sign
 * field computed from the other fields and the API key. A GET carries the URL-encoded map on the
 * URL with no sign.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;
import android.content.Context;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.inf.ApiRequestCallback;
import com.welbelix.common.utils.inf.ComRequestCallback;
import com.welbelix.common.utils.net.ComWorkHandlerThread;
import com.welbelix.common.utils.tool.PostParamesUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * SDK接口请求发送工具
 */
public class SdkNetWorker {
    // 请求方式
    public static int POST_REQUEST = 0x0001;
    /**
     * These are plain static ints, not final. requestDataLogic compares requestMethod against
     * them, and the same values are passed on to the worker thread as the method code.
     */
    public static int GET_REQUEST = 0x0002;

    public static void requestData(final Activity context, String url, ApiRequestCallback apiReqCallback, int requestType) {
        requestDataLogic(context, url, false, POST_REQUEST, apiReqCallback, requestType);
    }

    public static void requestDataShowLoading(final Activity context, String url, ApiRequestCallback apiReqCallback, int requestType) {
        requestDataLogic(context, url, true, POST_REQUEST, apiReqCallback, requestType);
    }

    public static void requestData4Get(final Activity context, String url, ApiRequestCallback apiReqCallback, int requestType) {
        requestDataLogic(context, url, false, GET_REQUEST, apiReqCallback, requestType);
    }

    public static void requestData4GetShowLoading(final Activity context, String url, ApiRequestCallback apiReqCallback, int requestType) {
        requestDataLogic(context, url, true, GET_REQUEST, apiReqCallback, requestType);
    }

    /**
     * A requestMethod value other than these two is only logged. Exceptions raised while the
     * request is built, such as a JSONException from getDataMap, are caught here and shown as a
     * tip. In both cases the callback is not invoked here.
     */
    private static void requestDataLogic(final Activity context, String requestURL, boolean isShowLoading, int requestMethod, ApiRequestCallback apiReqCallback, int requestType) {
        try {
            if (requestMethod == POST_REQUEST) {
                startPostRequestData(context, requestURL, isShowLoading, apiReqCallback, requestType);
            } else if (requestMethod == GET_REQUEST) {
                startGetRequestData(context, requestURL, isShowLoading, apiReqCallback, requestType);
            } else {
                MkLog.d("MkNetWorker 暂不支持该请求方法");
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            MkUtil.showTip(context, "发送API请求数据出错！");
        }
    }

    /**
     * 发送Post请求，参数附带签名
     */
    private static void startPostRequestData(final Activity context, String url, boolean isShowLoading, ApiRequestCallback apiReqCallback, int requestType) throws JSONException {
        //获取Map
        HashMap<String, Object> mapDataHashMap = apiReqCallback.getDataMap();
        // 创建签名原生字符串
        String signString = PostParamesUtil.createSignString(mapDataHashMap);
        // The sign string is built before "sign" is put into the map, so the signature covers
        // every other field but not itself; the digest is the MD5 of that string with the API key
        // appended to its end.
        mapDataHashMap.put("sign", MkMD5.stringToMD5(signString + MkUtil.getFusionSDKApiKey()));
        //采用Post常规方式发送
        StringBuffer postData = PostParamesUtil.getRequestData(mapDataHashMap);
        MkLog.w(MkUtil.isDebugNetApi(url));
        if (isShowLoading) {
            // The loading choice travels only as the context: the activity is passed when a
            // loading indicator is wanted, and null otherwise. The String argument selects the
            // lower overload, which takes the ApiRequestCallback as a ComRequestCallback.
            startPostRequestData(context, url, postData.toString(), apiReqCallback, requestType);
        } else {
            startPostRequestData(null, url, postData.toString(), apiReqCallback, requestType);
        }
    }

    /**
     * 发送Get请求
     */
    private static void startGetRequestData(final Activity context, String url, boolean isShowLoading, ApiRequestCallback apiReqCallback, int requestType) throws JSONException {
        HashMap<String, Object> paramsMap = apiReqCallback.getDataMap();
        //采用UrlEncoder的方式
        StringBuffer paramsBuffer = PostParamesUtil.getRequestDataUrlEncoder(paramsMap, ComConstant.STRING_FORMAT);
        if (isShowLoading) {
            // The encoded parameters are joined straight onto url, with no separator added here.
            startGetRequestData(context, url + paramsBuffer.toString(), apiReqCallback, requestType);
        } else {
            startGetRequestData(null, url + paramsBuffer.toString(), apiReqCallback, requestType);
        }
    }

    private static void startPostRequestData(final Context context, String url, String parames, ComRequestCallback callbackListener, int requestType) {
        ComWorkHandlerThread.getInstance().startRequestData(context, url, parames, POST_REQUEST, callbackListener, requestType);
    }

    private static void startGetRequestData(final Context context, String url, final ComRequestCallback callbackListener, int requestType) {
        // GET passes an empty body string because all its parameters are already in the URL.
        ComWorkHandlerThread.getInstance().startRequestData(context, url, "", GET_REQUEST, callbackListener, requestType);
    }
}
