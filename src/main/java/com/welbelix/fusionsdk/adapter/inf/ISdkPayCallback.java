package com.welbelix.fusionsdk.adapter.inf;

/**
 * SDK 支付回调
 */
public interface ISdkPayCallback {

    /**
     * 支付成功回调接口
     */
    void onPaySuccess();

    /**
     * 支付失败回调接口
     *
     * @param code     支付失败回调状态码
     * @param tipMsg   提示信息
     */
    void onPayFailed(int code, String tipMsg);

}
