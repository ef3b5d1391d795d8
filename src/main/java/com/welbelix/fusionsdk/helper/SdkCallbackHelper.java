/*
 * Static helpers that pass results on to the game's FusionSDKListener and store role and logout
 * state in UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.util.ResourceUtil;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

/**
 * 向游戏回调结果的公共处理
 */
public class SdkCallbackHelper {

    /**
     * 保存游戏提交的角色信息, 供之后的支付与客服页面使用
     */
    public static void reportRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        MkLog.i("reportRoleInfo, dataType=" + gameRoleInfo.getDataTypeStr() + ", roleID=" + gameRoleInfo.getRoleID());
        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(gameRoleInfo);
    }

    public static void notifyInitSuccess(Activity activity, FusionSDKListener listener) {
        // The message is the resource string found by the key fs_init_success; listener must not
        // be null here, unlike in notifyLogoutResult.
        listener.onInitSuccess(ResourceUtil.getString("fs_init_success"));
    }

    /**
     * 融合服务器登录校验返回的ext中isNewUser为true时为新用户
     */
    public static boolean isNewUser(String ext) {
        // Example: ext {"isNewUser":true} gives true, while null, "", text that is not JSON, or a
        // missing isNewUser all give false.
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        try {
            return new JSONObject(ext).optBoolean("isNewUser");
        } catch (Exception e) {
            MkLog.d("ext is not json: " + ext);
            return false;
        }
    }

    public static void notifyLogoutResult(Activity activity, boolean success, int code, String msg, FusionSDKListener listener) {
        // The logout state is stored on success before the listener check, so it is kept even when
        // no listener is set.
        if (success) {
            UsLocalSaveHelper.getInstance().setLogoutState(true);
        }
        if (listener == null) {
            MkLog.e("notifyLogoutResult, 未设置SDK监听器");
        } else if (success) {
            listener.onLogoutSuccess();
        } else {
            // Failures are always reported as channel SDK errors, carrying the channel's own code
            // and message.
            listener.onLogoutFailed(FusionErrType.CHANNEL_SDK, code, msg);
        }
    }
}
