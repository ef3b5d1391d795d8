package com.welbelix.fusionsdk.adapter;

import java.util.Map;

/**
 * 适配器请求结果回调
 */
public interface IAdapterCallback {

    /**
     * @param code 0为成功
     */
    void onAdapterCallback(int code, String msg, Map datas);
}
