package com.welbelix.fusionsdk.adapter.inf;

import java.util.HashMap;

/**
 * SDK登录回调
 */
public interface ISdkLoginCallback {

    /**
     * 登录回调接口
     *
     * @param code      登录结果状态码
     * @param msg       登录结果信息介绍
     * @param returnVal 登录返回参数
     */
    void onSdkLoginCallback(int code, String msg, HashMap<String, String> returnVal);

}
