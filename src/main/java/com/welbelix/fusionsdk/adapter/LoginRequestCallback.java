/*
 * Handles the fusion server's answer to a channel login check started by
 * BaseAdapter.afterLoginSDK. On success it stores the returned account fields in
 * UsLocalSaveHelper, reports the login (and a registration for new users) to EventReporter,
 * LifecycleTracker and third-party components, then passes a LoginUserInfo to the listener under
 * the channel name the adapter supplied. Any other status shows the server message and reports a
 * login failure. The listener is fixed at construction.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.SdkCallbackHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.EventReporter;
import com.welbelix.fusionsdk.util.LifecycleTracker;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.HashMap;
import java.util.Map;

final class LoginRequestCallback implements IFusionRequestCallback {
    final BaseAdapter adapter;
    private final Activity activity;
    private final FusionSDKListener listener;
    private final String platformName;

    LoginRequestCallback(BaseAdapter baseAdapter, Activity activity, FusionSDKListener fusionSDKListener, String platformName) {
        this.adapter = baseAdapter;
        this.activity = activity;
        this.listener = fusionSDKListener;
        this.platformName = platformName;
    }

    @Override
    public final void onFusionSDKRequestCallback(int status, String message, Map datas) {
        // Status 0 is the only success value; every other status takes the failure path below.
        if (status == 0) {
            // The cast unboxes directly, so a reply without a userId throws here before anything
            // is stored.
            int userId = (Integer) datas.get("userId");
            String userName = (String) datas.get("username");
            String fusionToken = (String) datas.get("token");
            String accessToken = (String) datas.get("accessToken");
            String channelUid = (String) datas.get("channelUid");
            String channelName = (String) datas.get("channelName");
            // String.valueOf turns a missing ext into the text "null", which is not empty, so the
            // parse and the new-user checks still run on that text.
            String ext = String.valueOf(datas.get("ext"));
            if (!TextUtils.isEmpty(ext)) {
                HashMap map = MkUtil.getMap4RequestResponseJsonStr(ext);
                UsLocalSaveHelper.getInstance().setUsLoginExts(map);
            }
            // Session fields are stored before any reporting or callback, so code reached from
            // onLoginSuccess reads the new account.
            UsLocalSaveHelper.getInstance().setAccountID(userId);
            UsLocalSaveHelper.getInstance().setAccountName(userName);
            UsLocalSaveHelper.getInstance().setAccessToken(accessToken);
            UsLocalSaveHelper.getInstance().setSdkAdapterUid(channelUid);
            UsLocalSaveHelper.getInstance().setFusionToken(fusionToken);
            UsLocalSaveHelper.getInstance().setChannelName(channelName);
            EventReporter.reportLogin(String.valueOf(userId));
            // The new-user check runs twice on the same ext: once for the registration event and
            // once for third-party components, which get the registration before the login.
            if (SdkCallbackHelper.isNewUser(ext)) {
                EventReporter.reportRegister(String.valueOf(userId));
            }
            LifecycleTracker.getInstance().onAccountLogin(this.activity);
            if (SdkCallbackHelper.isNewUser(ext)) {
                ThirdComponentsUtil.getInstance().onUsersRegister(this.activity);
            }
            ThirdComponentsUtil.getInstance().onUsersLogin(this.activity);
            LoginUserInfo loginUserInfo = new LoginUserInfo(userId, userName, accessToken, channelUid);
            MkLog.i(loginUserInfo.toString());
            // platformName is the channel name passed to the adapter, not the channelName returned
            // by the server.
            this.listener.onLoginSuccess(this.platformName, loginUserInfo);
            return;
        }
        MkUtil.showTip(this.adapter.appActivity, message);
        // A failed check shows the server message as a tip and then reports it as a fusion server
        // error with code 12002.
        this.listener.onLoginFailed(this.platformName, FusionErrType.FUSION_SERVER, 12002, message);
    }
}
