package com.welbelix.fusionsdk.adapter.inf;

/**
 * SDK初始化回调
 */
public interface ISdkInitCallback {

    /**
     * SDK初始化回调接口
     *
     * @param code    初始化结果状态码
     * @param errType 初始化结果详细类型
     * @param msg     初始化结果信息介绍
     */
    void onSdkInitCallback(int code, int errType, String msg);

}
