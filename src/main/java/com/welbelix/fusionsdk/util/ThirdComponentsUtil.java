/*
 * Takes lifecycle, account, role and pay events meant for third-party components and writes each
 * one as a debug log line that starts with "third components". All callers share the one instance
 * from getInstance.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

/**
 * 通知融合SDK的第三方组件. 本渠道的第三方统计(AppsFlyer、IGAWorks)由适配器自己调用,
 * 这里没有另外配置的组件, 只记录收到的事件.
 */
public class ThirdComponentsUtil {

    private static ThirdComponentsUtil instance;

    public static ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    /**
     * All public methods pass their event text through here.
     */
    private void onEvent(String event) {
        MkLog.d("third components: " + event);
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // gameRoleInfo here and orderInfo in onPaySuccess must be non-null, since their getters
        // build the message.
        onEvent("submitGameRoleInfo " + gameRoleInfo.getDataTypeStr());
    }

    public void onStart(Activity activity) {
        onEvent("onStart");
    }

    public void onResume(Activity activity) {
        onEvent("onResume");
    }

    public void onPause(Activity activity) {
        onEvent("onPause");
    }

    public void onStop(Activity activity) {
        onEvent("onStop");
    }

    public void onDestroy(Activity activity) {
        onEvent("onDestroy");
    }

    public void onUsersRegister(Activity activity) {
        onEvent("onUsersRegister");
    }

    public void onUsersLogin(Activity activity) {
        onEvent("onUsersLogin");
    }

    public void onUserLogout(Activity activity) {
        onEvent("onUserLogout");
    }

    public void onPaySuccess(Activity activity, FsOrderInfo orderInfo) {
        onEvent("onPaySuccess " + orderInfo.getUsBillNo());
    }
}
