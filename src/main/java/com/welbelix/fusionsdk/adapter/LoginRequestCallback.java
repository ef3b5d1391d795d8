package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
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
    private final String tag;

    LoginRequestCallback(BaseAdapter baseAdapter, Activity activity, FusionSDKListener fusionSDKListener, String str) {
        this.adapter = baseAdapter;
        this.activity = activity;
        this.listener = fusionSDKListener;
        this.tag = str;
    }

    @Override
    public final void onFusionSDKRequestCallback(int status, String message, Map datas) {
        // Status 0 means the server accepted the login. userId must be present and an Integer, or
        // the unboxing cast throws.
        if (status == 0) {
            int intValue = ((Integer) datas.get("userId")).intValue();
            String str = (String) datas.get("username");
            String str2 = (String) datas.get("token");
            String str3 = (String) datas.get("accessToken");
            String str4 = (String) datas.get("channelUid");
            String str5 = (String) datas.get("channelName");
            // String.valueOf turns a missing ext into the text "null", which passes the emptiness
            // check. Only an empty ext skips saving login extras.
            String valueOf = String.valueOf(datas.get("ext"));
            if (!TextUtils.isEmpty(valueOf)) {
                HashMap map = new HashMap();
                map = MkUtil.getMap4RequestResponseJsonStr(valueOf);
                UsLocalSaveHelper.getInstance().setUsLoginExts(map);
            }
            // All account fields are saved before any report or callback, so the game reads fresh
            // values inside onLoginSuccess.
            UsLocalSaveHelper.getInstance().setAccountID(intValue);
            UsLocalSaveHelper.getInstance().setAccountName(str);
            UsLocalSaveHelper.getInstance().setAccessToken(str3);
            UsLocalSaveHelper.getInstance().setSdkAdapterUid(str4);
            UsLocalSaveHelper.getInstance().setFusionToken(str2);
            UsLocalSaveHelper.getInstance().setChannelName(str5);
            EventReporter.reportLogin(String.valueOf(intValue));
            if (SdkCallbackHelper.isNewUser(valueOf)) {
                EventReporter.reportRegister(String.valueOf(intValue));
            }
            LifecycleTracker.getInstance().onAccountLogin(this.activity);
            // A new user is reported as registered before the login report to third components.
            if (SdkCallbackHelper.isNewUser(valueOf)) {
                ThirdComponentsUtil.getInstance().onUsersRegister(this.activity);
            }
            ThirdComponentsUtil.getInstance().onUsersLogin(this.activity);
            LoginUserInfo loginUserInfo = new LoginUserInfo(intValue, str, str3, str4);
            MkLog.i(loginUserInfo.toString());
            // The listener is the one captured at construction; a null listener throws here.
            this.listener.onLoginSuccess(this.tag, loginUserInfo);
            return;
        }
        MkUtil.showTip(this.adapter.appActivity, message);
        // A failed check shows the server message as a tip and then reports it with fixed codes 3
        // and 12002.
        this.listener.onLoginFailed(this.tag, 3, 12002, message);
    }
}
