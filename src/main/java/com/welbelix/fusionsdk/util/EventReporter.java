/*
 * Writes login, register and pay events to the SDK log at info level, one line per call.
 */
package com.welbelix.fusionsdk.util;

/**
 * 融合SDK的登录、注册与支付事件记录
 */
public class EventReporter {

    public static void reportLogin(String userId) {
        MkLog.i("event: login, userId=" + userId);
    }

    public static void reportRegister(String userId) {
        MkLog.i("event: register, userId=" + userId);
    }

    public static void reportPay(String billNo, String payType, float payMoney) {
        MkLog.i("event: pay, billNo=" + billNo + ", payType=" + payType + ", payMoney=" + payMoney);
    }
}
