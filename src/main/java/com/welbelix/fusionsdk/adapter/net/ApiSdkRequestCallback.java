/*
 * Adapts the common API request callback for SDK calls. getDataMap builds the parameters that
 * every SDK call shares, then calls handleDataMap so each subclass can add its own. Results and
 * network cancellation go to an optional ISdkRequestCallback.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.common.utils.inf.ApiRequestCallback;
import com.welbelix.fusionsdk.adapter.inf.ISdkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 在ApiRequestCallback的基础上改进，结果转交给ISdkRequestCallback
 */
public abstract class ApiSdkRequestCallback extends ApiRequestCallback {

    private Activity context;
    private ISdkRequestCallback sdkRequestCallback;

    public ApiSdkRequestCallback(Activity context, String tipStr, ISdkRequestCallback sdkRequestCallback) {
        super(context, tipStr);
        this.context = context;
        this.sdkRequestCallback = sdkRequestCallback;
    }

    public ApiSdkRequestCallback(Activity context, ISdkRequestCallback sdkRequestCallback) {
        super(context);
        this.context = context;
        this.sdkRequestCallback = sdkRequestCallback;
    }

    @Override
    public void onNetworkErrCancelCallback() {
        MkLog.e("玩家取消了网络操作");
        // sdkRequestCallback may be null, in which case results are dropped; a cancelled network
        // operation is reported as code -1 with a null map.
        if (sdkRequestCallback != null) {
            sdkRequestCallback.onSdkRequestCallback(-1, "调用SDK的API函数发生网络错误", null);
        }
    }

    @Override
    public HashMap<String, Object> getDataMap() throws JSONException {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("gameId", MkUtil.getFusionSDKGameID());
        dataMap.put("channelId", MkUtil.getFusionSDKChannelID());
        dataMap.put("subGameId", MkUtil.getFusionSDKSubGameID());
        dataMap.put("platformId", 2);
        dataMap.put("imei", UsStatUtil.getFacNo(context));
        // devId is the MD5 hash of the same device value that is sent as imei.
        dataMap.put("devId", MkMD5.stringToMD5(UsStatUtil.getFacNo(context)));
        // Runs last, so a subclass can add keys and can also replace any shared key put above.
        handleDataMap(dataMap);
        return dataMap;
    }

    @Override
    public void onApiRequestCallback(int stateCode, String pStr, Map<String, Object> returnVals) {
        if (sdkRequestCallback != null) {
            sdkRequestCallback.onSdkRequestCallback(stateCode, pStr, returnVals);
        }
    }

    /**
     * 子类需要覆盖这个方法进行参数的补充
     */
    abstract public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException;
}
