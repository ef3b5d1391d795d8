/*
 * Wraps the Igaworks session, LiveOps push and fan-page calls around the game activity's
 * lifecycle, through one lazily created shared instance. initLiveOps sets the user ID before it
 * initializes push. onResume opens a tracking session each time the activity comes to the
 * foreground, and onPause closes it when the activity leaves. openFanPage opens the fan page, and
 * its completion callback opens a browser on an inquiry form pre-filled with the player's role and
 * device details.
 */
package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.igaworks.IgawCommon;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.nanoo.IgawNanoo;
import com.welbelix.common.utils.tool.PostParamesUtil;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.utils.SDKLocalSaveInfo;
import com.welbelix.fusionsdk.adapter.utils.SdkUtils;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import java.util.HashMap;

public class SdkIgaworksHelper extends BaseHelper {

    private static SdkIgaworksHelper instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static SdkIgaworksHelper getInstance() {
        if (instance == null) {
            instance = new SdkIgaworksHelper();
        }
        return instance;
    }

    @Override
    public String getLogTag() {
        return "Igawork";
    }

    public void initLiveOps(Activity activity, String userID) {
        printDebugLog("initLiveOps Push");
        IgawCommon.setUserId(activity, userID);// 꼭 setUserId를 호출해 주셔야 합니다.
        IgawLiveOps.initialize(activity);
    }

    /**
     * 开始会话并恢复LiveOps推送
     */
    public void onResume(Activity activity) {
        printDebugLog("onResume");
        // Each startSession here pairs with the endSession in onPause, so one session spans one
        // foreground period.
        IgawCommon.startSession(activity);
        IgawLiveOps.resume(activity);
    }

    public void onPause(Activity activity) {
        printDebugLog("onPause");
        IgawCommon.endSession();
    }

    public void onExitGame(Activity activity) {
        IgawCommon.protectSessionTracking(activity);
    }

    public void openFanPage(Activity activity, GameRoleInfo gameRoleInfo) {
        IgawNanoo.openFanPage(activity, false, new HttpCallbackListener() {
            @Override
            public void callback(String result) {
                String url = "https://game.nanoo.so/Euros/customer/inquiry_post?";
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("p_title", "");
                paramMap.put("p_email", "");
                paramMap.put("p_phone", "");
                paramMap.put("server_name", gameRoleInfo.getServerName());
                paramMap.put("role_id", gameRoleInfo.getRoleID());
                paramMap.put("role_name", gameRoleInfo.getRoleName());
                paramMap.put("role_level", gameRoleInfo.getRoleLevel());
                paramMap.put("vip_level", gameRoleInfo.getVipLevel());
                // Any package type other than PACKAGE_OF_GOOGLE is reported as "onestore".
                paramMap.put("channel", SDKLocalSaveInfo.getPackageType() == SdkConstant.PACKAGE_OF_GOOGLE ? "google" : "onestore");
                paramMap.put("game_version", SdkUtils.getAppVersionName(activity));
                paramMap.put("phone_model", SdkUtils.getModel());
                paramMap.put("os_version", SdkUtils.getOSVersion());
                // Values are URL-encoded as UTF-8 and appended directly after the "?" that ends
                // the base URL; the result string given to this callback is not used.
                StringBuffer params = PostParamesUtil.getRequestDataUrlEncoder(paramMap, "utf-8");
                Uri uri = Uri.parse(url + params.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }
}
