/*
 * Callbacks the SDK makes to the game for init, login, logout, pay, exit and extension calls; each
 * failure carries a type, an error code and a message, and login results also name the platform.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 融合SDK回调给游戏的结果
 */
public interface FusionSDKListener {

    void onInitSuccess(String msg);

    void onInitFailed(int type, int errCode, String errMsg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int type, int errCode, String errMsg);

    void onLogoutSuccess();

    void onLogoutFailed(int type, int errCode, String errMsg);

    void onPaySuccess();

    void onPayFailed(int type, int errCode, String errMsg);

    void onExitSuccess();

    void onCallExtMethodResult(String method, boolean success, Object... args);

    void onExtendResult(int code, String msg);
}
