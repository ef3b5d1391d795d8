/*
 * Static entry point that the game calls for SDK work: sdkInit stores the IAdapter, sets the
 * package type, starts the login, cafe BBS, AppsFlyer and Igaworks helpers, builds the goods-ID
 * map, and starts Google or OneStore billing. Billing init results come back through initCallback
 * and are forwarded to the adapter. sdkPay throttles repeated taps, maps the game's goods ID to
 * the store's ID and hands the order to the matching store helper. Guest login and register call
 * the SDK API, save the returned user locally, then loginVerify reports the account to the
 * adapter. sdkInit must run first, because the adapter field and the goods map are filled only
 * there.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welbelix.fusionsdk.adapter.IAdapter;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.helper.SdkAppsFlyerHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkCafeBBSHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkFacebookLoginHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkGoogleBillingHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkGoogleLoginHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkIgaworksHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkOneStorePayHandler;
import com.welbelix.fusionsdk.adapter.inf.ISdkInitCallback;
import com.welbelix.fusionsdk.adapter.inf.ISdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.SdkApiManager;
import com.welbelix.fusionsdk.adapter.ui.SdkLoginSelectActivity;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 해당 Class(SdkManager)는 SDK 관련 함수를 사용하기 위한 클래스
 *
 */
public class SdkManager {

    /**
     * Adapter shared by every static method. It is set only in sdkInit; initCallback and the init
     * helpers dereference it without a null check.
     */
    private static IAdapter sdkIAdapter;

    /**
     * Maps the game's goods ID to the store's goods ID. It is filled only by adapterGoodsId and
     * never cleared, so a second sdkInit merges into it and a repeated key keeps the latest value.
     */
    private static Map<String, String> adapterGoodsIDMap = new HashMap<>();

    /**
     * Time in epoch milliseconds of the last pay call that passed the 500 ms throttle in sdkPay.
     */
    private static long lastPayTime = 0;

    /**
     * 普通SDK初始化接口
     *
     * @param activity
     * @param package_type
     */
    public static void sdkInit(Activity activity, int package_type, IAdapter adapter) {
        // The adapter must be assigned before cafeBbsInit and appsflyerInit, because both read
        // their settings through getSdkParam.
        SDKLocalSaveInfo.setPackageType(package_type);
        sdkIAdapter = adapter;
        SdkFacebookLoginHelper.init(activity, adapter);
        SdkGoogleLoginHelper.init(activity, adapter);
        // The cafe_id parameter is parsed with Integer.valueOf, so a null or non-numeric value
        // throws out of sdkInit and every later step is skipped.
        cafeBbsInit(activity);
        appsflyerInit(activity);
        SdkIgaworksHelper.getInstance().initLiveOps(activity, UsStatUtil.getFacNo(activity));
        // The goods map has to be built here, before any sdkPay call, or every payment finds an
        // empty goods ID.
        initAdapterGoodsId(package_type);
        // Only these two package types pass initCallback to a billing helper, so for any other
        // type afterInitSDK is never triggered from this class.
        if(package_type==SdkConstant.PACKAGE_OF_GOOGLE){
            SdkGoogleBillingHelper.getInstance().init(activity, adapter, initCallback);
        }
        if(package_type==SdkConstant.PACKAGE_OF_ONE_STORE){
            SdkOneStorePayHandler.getInstance().init(activity, adapter, initCallback);
        }
    }

    private static void cafeBbsInit(Activity activity){
        int cafe_id= Integer.valueOf(sdkIAdapter.getSdkParam("cafe_id"));
        String cafe_client_id= sdkIAdapter.getSdkParam("cafe_client_id");
        String cafe_client_secret= sdkIAdapter.getSdkParam("cafe_client_secret");
        SdkCafeBBSHelper.getInstance().init(activity,cafe_id,cafe_client_id,cafe_client_secret);
    }

    private static void appsflyerInit(Activity activity){
        String dev_key= sdkIAdapter.getSdkParam("af_dev_key");
        SdkAppsFlyerHelper.getInstance().init(activity,dev_key);
    }

    /**
     * Shared by both billing helpers. Code 0 always leads to afterInitSDK, while a non-zero code
     * is forwarded only for the Google billing and OneStore component types and is dropped for any
     * other type.
     */
    private static ISdkInitCallback initCallback=new ISdkInitCallback() {
        @Override
        public void onSdkInitCallback(int componentType, int code, String msg) {
            if(code==0){
                sdkIAdapter.afterInitSDK();
            }else{
                if(componentType==SdkConstant.COMPONENT_GOOGLE_BILLING){
                    sdkIAdapter.afterInitSDKFailed(code,msg);
                }
                if(componentType==SdkConstant.COMPONENT_ONE_STORE){
                    sdkIAdapter.afterInitSDKFailed(code,msg);
                }
            }
        }
    };


    /**
     * 普通SDK登陆接口
     *
     */
    public static void sdkLogin(Activity activity) {
        // Only opens the login selection screen. The login result reaches the adapter later, for
        // example through sdkGuestLogin and loginVerify.
        Intent loginIntent = new Intent(activity, SdkLoginSelectActivity.class);
        activity.startActivity(loginIntent);
    }

    /**
     * For package types other than Google and OneStore the map stays empty, so sdkPay shows
     * "GoodsID is empty" for every order.
     */
    private static void initAdapterGoodsId(int package_type) {
        if (sdkIAdapter != null) {
            if (package_type == SdkConstant.PACKAGE_OF_GOOGLE)
                adapterGoodsId("gp_goodsids");
            if (package_type == SdkConstant.PACKAGE_OF_ONE_STORE)
                adapterGoodsId("os_goodsids");
        }
    }

    /**
     * The parameter is a JSON array of objects, and each key/value pair becomes one map entry. For
     * example [{"a":"x"},{"b":"y"}] adds a→x and b→y. A parse error, or a non-object element
     * (optJSONObject then returns null), is logged, and the entries read before it are kept.
     */
    private static void adapterGoodsId(String paramName) {
        try {
            JSONArray jsonArray = new JSONArray(sdkIAdapter.getSdkParam(paramName));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject goodsObject = jsonArray.optJSONObject(i);
                Iterator<String> keyIter = goodsObject.keys();
                while (keyIter.hasNext()) {
                    String key = String.valueOf(keyIter.next());
                    adapterGoodsIDMap.put(key, goodsObject.optString(key));
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Returns "" rather than null for an unknown ID or an empty mapping, so callers only need
     * TextUtils.isEmpty.
     */
    private static String getAdapterGoodsId(String cpGoodsID) {
        String goodsID = adapterGoodsIDMap.get(cpGoodsID);
        if (TextUtils.isEmpty(goodsID)) {
            goodsID = "";
        }
        return goodsID;
    }

    /**
     * 普通SDK支付接口
     *
     * @param activity
     * @param orderInfo
     */
    public static void sdkPay(Activity activity, int package_type, FsOrderInfo orderInfo) {
        // Drops any call within 500 ms of the last accepted one. With lastPayTime at 10000, a call
        // at 10300 (difference 300) is ignored, and a call at 10600 passes and sets lastPayTime to
        // 10600. The timestamp is updated even when the goods ID later turns out to be empty.
        if (System.currentTimeMillis() - lastPayTime> 500) {
            lastPayTime = System.currentTimeMillis();
            String goodsID = getAdapterGoodsId(orderInfo.getGoodsId());
            MkLog.d("sdkPay goodsID:" + goodsID);
            if (TextUtils.isEmpty(goodsID)) {
                // The only feedback is a tip; the adapter gets no failure callback for an unmapped
                // goods ID.
                MkUtil.showTip(activity, "GoodsID is empty");
            } else {
                if (package_type == SdkConstant.PACKAGE_OF_GOOGLE) {
                    SdkGoogleBillingHelper.getInstance().googlePay(activity,goodsID, orderInfo);
                }
                if (package_type == SdkConstant.PACKAGE_OF_ONE_STORE) {
                    SdkOneStorePayHandler.getInstance().doPay(activity, goodsID,orderInfo.getGoodsName(),orderInfo);
                }
            }
        }
    }

    /**
     * 普通SDK onResume 接口
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        // Lifecycle events are forwarded to the Igaworks helper only.
        SdkIgaworksHelper.getInstance().onResume(activity);
    }

    /**
     * 普通SDK onPause 接口
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        SdkIgaworksHelper.getInstance().onPause(activity);
    }

    /**
     * 普通SDK 登出接口
     *
     * @param activity
     */
    public static void SdkLogout(Activity activity) {
        // Calls sign-out on the Google login helper only; no other login helper is called here.
        SdkGoogleLoginHelper.signOut(activity);
    }


    /**
     * 普通SDK SDK CAFE BBS 接口
     */

    public static void openCafeBBS(Activity activity) {
        SdkCafeBBSHelper.getInstance().startBBS(activity);
    }

    public static void closeCafeBBS(Activity activity){
        SdkCafeBBSHelper.getInstance().stopBBS(activity);
    }

    /**
     * 普通SDK 粉丝页接口
     */
    public static void openFanPage(Activity activity,GameRoleInfo roleInfo) {
        SdkIgaworksHelper.getInstance().openFanPage(activity,roleInfo);
    }


    /**
     * 普通SDK 游客登陆接口
     *
     */
    public static void sdkGuestLogin(final Activity activity, final String name, final String password) {
        // On code 0 the user ID and name are read from the response map; String.valueOf turns a
        // missing key into the text "null". The user is saved to SDKLocalSaveInfo and the entered
        // credentials are stored before loginVerify runs.
        SdkApiManager.getInstance().callSdkGuestLogin(activity, name, password, new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code,String msg, Map<String, Object> map) {
                if(code==0){
                    String uId= String.valueOf(map.get("userId"));
                    String uName= String.valueOf(map.get("userName"));

                    SDKLocalSaveInfo.setSdkUID(uId);
                    SDKLocalSaveInfo.setSdkName(uName);
                    SdkUtils.setGuestLoginAccount(activity, name, password);
                    loginVerify(activity,uId,uName,password);
                }else{
                    onLoginFail(code,msg);
                }
            }
        });
    }

    public static void sdkGuestRegister(final Activity activity, final String name, final String password, final LinearLayout ll_main) {
        SdkApiManager.getInstance().callSdkGuestRegister(activity, name, password, new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> map) {
                if(code==0){
                    String uId= String.valueOf(map.get("userId"));
                    String uName= String.valueOf(map.get("userName"));

                    SDKLocalSaveInfo.setSdkUID(uId);
                    SDKLocalSaveInfo.setSdkName(uName);
                    SdkUtils.setGuestLoginAccount(activity, name, password);

                    // After a successful register, a snapshot of ll_main is saved under this
                    // relative path and name, and a long toast shows the user that location.
                    String filePath = "DemoStudio/img/";
                    String fileName = name + "_register.jpg";
                    MkUtil.snapShotWithStatusBarAndSave(activity, ll_main, filePath, fileName);
                    MkUtil.showTip(activity, "Account information has been saved to " + filePath + fileName, Toast.LENGTH_LONG);

                    loginVerify(activity,uId,uName,password);
                }else{
                    onLoginFail(code,msg);
                }
            }
        });
    }

    /**
     * Builds the guest account for the adapter with an empty token and the password as an MD5 hash
     * from MkMD5. SdkActivityCollector.finishAll runs before the adapter is notified.
     */
    private static void loginVerify(Activity activity,String uId, String uName, String uPassWord){
        MkLog.i("login success ");
        HashMap<String, String> accountHashMap = new HashMap<String, String>();
        accountHashMap.put("token", "");
        accountHashMap.put("userId",uId);
        accountHashMap.put("userName", uName);
        accountHashMap.put("passWord", MkMD5.stringToMD5(uPassWord));

        SdkActivityCollector.finishAll();
        if (sdkIAdapter != null) {
            sdkIAdapter.afterLoginSDK(new ApiLoginAccount(SdkConstant.login_type_guest, accountHashMap));
        }
    }


    /**
     * Failures are dropped silently when sdkInit has not set an adapter.
     */
    private static void onLoginFail(int code,String msg){
        if (sdkIAdapter != null) {
            sdkIAdapter.afterLoginSDKFailed(code, msg);
        }
    }

}
