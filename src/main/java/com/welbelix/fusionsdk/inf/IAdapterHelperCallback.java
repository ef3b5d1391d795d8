/*
 * Receives the channel adapter's init outcome: a success message, or failure details.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 渠道初始化结果回调
 */
public interface IAdapterHelperCallback {

    void onInitSuccess(String msg);

    void onInitFailed(int type, int errCode, String errMsg);
}
