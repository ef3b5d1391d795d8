/*
 * Declares what a channel adapter provides to the fusion layer: identity and configuration
 * queries, and the account, payment and exit calls the game triggers. It also has the after*
 * callbacks through which results come back, and pass-throughs for the host activity's lifecycle
 * and results. The entry class calls setAppActivity and then initSDK from its init. It routes
 * login, logout, pay, role data, exit, extension calls and activity results here, and calls
 * afterExitSDK straight after exit. The payment-notice callbacks in this package call afterPaySDK
 * for status 0 and afterPaySDKFailed for any other status.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * 渠道适配器接口
 */
public interface IAdapter {

    String getSdkName();

    int getGameID();

    String getSdkParam(String key);

    boolean isDebugMode();

    void setIsLandScape(boolean isLandScape);

    boolean isLandScape();

    boolean isAdapterLoginDialog();

    boolean isShowUserCenter();

    void setAppActivity(Activity appActivity);

    String getLoginAccount();

    void initSDK(Activity activity);

    void login(Activity activity, String extra);

    void switchLogin(Activity activity, String extra);

    void logout(Activity activity);

    /**
     * orderInfo carries the bill number built by the caller; the entry class passes an empty
     * JSONObject as extrasParams.
     */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasParams);

    void exit(Activity activity);

    boolean isShowExitDialog();

    void afterInitSDK();

    void afterInitSDKFailed(int errorCode, String errorMsg);

    void adapterInitSuccessStartFsSplash();

    void adapterInitFailedStartFsSplash(int errorCode, String errorMsg);

    void afterLogoutSDK();

    void afterLogoutSDKFailed(int errorCode, String errorMsg);

    void afterExitSDK();

    void afterLoginSDKFailed(int errorCode, String errorMsg);

    void afterLoginSDK(ApiLoginAccount accountInfo);

    void afterPaySDK();

    void afterPaySDKFailed(int errorCode, String errorMsg);

    void afterCallExtMethod(String methodName, boolean success, Object... params);

    void afterExtendSDK(int key, String value);

    String getPayTokens();

    String getExtrasConfig(String configKey);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void showFloatView(Activity activity, boolean isShow);

    void showUserCenter(Activity activity, boolean isShow);

    void callExtMethod(Activity activity, String methName, Object... params);

    boolean isSupportMethod(String methName);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle out);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    ChannelUserInfo getChannelUserInfo();

    boolean isShowLogoutButton();

    void onExtend(int depth, Activity activity);

    boolean isForeign();

    String getChannelFeatureFsUrl();
}
