package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * 融合服务器请求回调
 *
 * @see com.welbelix.fusionsdk.request.FusionRequestManager
 */
public interface IFusionRequestCallback {

    /**
     * @param status  0为成功
     * @param message 服务器返回的信息
     * @param datas   服务器返回的数据, 失败时可能为null
     */
    void onFusionSDKRequestCallback(int status, String message, Map datas);
}
