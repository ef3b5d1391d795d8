/*
 * Routes the game's calls to a channel adapter and lets results reach the game's
 * FusionSDKListener. getInstance lazily creates one shared object. init must succeed first: it
 * stores the listener, loads configuration and creates the adapter that every other method uses. A
 * configuration failure reports code 31001 to the listener and returns before any adapter exists.
 * pay builds a local bill number and stores the order in a shared helper before handing it to the
 * adapter. submitGameData maps data type names to numeric types.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.fusionsdk.adapter.BaseAdapter;
import com.welbelix.fusionsdk.adapter.SDKyouluAdapter;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.util.ResourceUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Random;

import org.json.JSONObject;

/**
 * 融合SDK入口: 游戏的调用交给渠道适配器, 结果经FusionSDKListener回到游戏
 */
public class FusionSDK {

    private static FusionSDK instance;

    private BaseAdapter adapter;

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void init(Activity activity, FsInitParams initParams, FusionSDKListener listener) {
        // initParams must not be null; its log level is copied into a shared constant before
        // anything else runs.
        ComConstant.LOG_LEVEL = initParams.logLevel;
        // Stored in the shared helper, where the result runnables of the adapter package read it
        // back.
        UsLocalSaveHelper.getInstance().setUsListener(listener);
        ResourceUtil.init(activity);
        try {
            FusionConfigParamsHelper.getInstance().loadConfig(activity);
        } catch (Exception e) {
            MkLog.e("读取融合SDK配置失败: " + e.getMessage(), e);
            // Errors are reported with the FUSION_SDK type; the adapter stays unset on a first
            // init.
            listener.onInitFailed(FusionErrType.FUSION_SDK, 31001, "config error: " + e.getMessage());
            return;
        }
        // A repeated init reuses the adapter but sets its activity and calls initSDK again.
        if (adapter == null) {
            adapter = new SDKyouluAdapter();
        }
        adapter.setAppActivity(activity);
        adapter.initSDK(activity);
    }

    public void login(Activity activity) {
        // Login is started with an empty extra string.
        adapter.login(activity, "");
    }

    public void logout(Activity activity) {
        adapter.logout(activity);
    }

    public void pay(Activity activity, FsPayParams payParams) {
        // "FS", then MkUtil.now(), then a zero-padded random number from 0 to 9999; for example 42
        // becomes "0042".
        String usBillNo = "FS" + MkUtil.now() + String.format("%04d", new Random().nextInt(10000));
        FsOrderInfo orderInfo = new FsOrderInfo(usBillNo, payParams);
        // The order is stored in the shared helper before the adapter gets it.
        UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
        // The role passed is whatever was last stored in the helper; extras are an empty JSON
        // object.
        adapter.pay(activity, orderInfo, UsLocalSaveHelper.getInstance().getUsGameRoleInfo(), new JSONObject());
    }

    /**
     * @param dataType 数据类型: createRole、startGame、levelUp等
     * @param roleJson 角色信息JSON
     */
    public void submitGameData(Activity activity, String dataType, String roleJson) {
        try {
            // createRole maps to 2, startGame to 3 and levelUp to 4; any other type, including
            // null, stays 0.
            int type = 0;
            if ("createRole".equals(dataType)) {
                type = 2;
            } else if ("startGame".equals(dataType)) {
                type = 3;
            } else if ("levelUp".equals(dataType)) {
                type = 4;
            }
            // Invalid roleJson throws JSONException, which is only logged; the game gets no
            // callback.
            adapter.submitGameRoleInfo(activity, new GameRoleInfo(type, dataType, new JSONObject(roleJson)));
        } catch (Exception e) {
            MkLog.e("submitGameData: " + e.getMessage(), e);
        }
    }

    public void exit(Activity activity) {
        adapter.exit(activity);
        // Called right after exit returns, on the same thread.
        adapter.afterExitSDK();
    }

    public void callExtMethod(Activity activity, String methodName, Object... params) {
        adapter.callExtMethod(activity, methodName, params);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        adapter.onActivityResult(activity, requestCode, resultCode, data);
    }
}
