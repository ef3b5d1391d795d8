/*
 * Issues the SDK's account and payment API calls: guest register, guest login, and purchase
 * verification and consumption notices for two store channels. Each method builds an anonymous
 * ApiSdkRequestCallback that supplies the call's own parameters and its loading tip text. It
 * passes that callback to SdkNetWorker as a signed POST, with a request-type constant that
 * distinguishes the call. When the network-error OK hook fires, a method calls itself again with
 * the same arguments, so each retry rebuilds the whole request from scratch.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.common.utils.inf.ApiRequestCallback;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.inf.ISdkRequestCallback;
import com.welbelix.fusionsdk.util.MkMD5;

import java.util.HashMap;

import org.json.JSONException;

public class SdkApiManager {

    private static SdkApiManager instance;
    /**
     * Tip texts handed to the base callback as tipStr, one per request kind; both verify methods
     * share TIP_PAY_VERIFY and both notify methods share TIP_PAY_NOTIFY.
     */
    private static String TIP_REGISTER = "계정생성중…"; //注册
    private static String TIP_LOGIN = "접속중…";//登录
    private static String TIP_PAY_VERIFY = "결제요청중…";//订单验证
    private static String TIP_PAY_NOTIFY = "결제중…";//订单支付

    public static SdkApiManager getInstance() {
        if (instance == null) {
            instance = new SdkApiManager();
        }
        return instance;
    }

    /**
     * 游客注册
     */
    public void callSdkGuestRegister(final Activity activity, final String uName, final String uPassword, final ISdkRequestCallback iSdkRequestCallback) {
        ApiRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_REGISTER, iSdkRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                // Retries by recursion: a fresh callback and request are built, and the same
                // iSdkRequestCallback receives the eventual result.
                callSdkGuestRegister(activity, uName, uPassword, iSdkRequestCallback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException {
                // The method value selects the action on the shared base URL; register and login
                // differ only in this value, the tip text and the request-type constant.
                dataMap.put("method", "SDKregister");
                dataMap.put("username", uName);
                // The password is put into the map only as its MD5 digest, while the username is
                // sent as given.
                dataMap.put("password", MkMD5.stringToMD5(uPassword));
            }
        };
        SdkNetWorker.requestData(activity, "https://api.sdk-platform.example", apiRequestCallback, SdkConstant.REQUEST_SDK_REGISTER);
    }

    /**
     * 登录游戏
     */
    public void callSdkGuestLogin(final Activity activity, final String uName, final String uPassword, final ISdkRequestCallback iSdkRequestCallback) {
        ApiRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_LOGIN, iSdkRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callSdkGuestLogin(activity, uName, uPassword, iSdkRequestCallback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException {
                dataMap.put("method", "SDKlogin");
                dataMap.put("username", uName);
                dataMap.put("password", MkMD5.stringToMD5(uPassword));
            }
        };
        SdkNetWorker.requestData(activity, "https://api.sdk-platform.example", apiRequestCallback, SdkConstant.REQUEST_SDK_LOGIN);
    }

    /**
     * 玩家第三方支付验证(Google支付方式)
     */
    public void callSdkGooglePayVerify(final Activity activity, final String signedData, final String signature, final ISdkRequestCallback iSdkRequestCallback) {
        ApiRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_PAY_VERIFY, iSdkRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callSdkGooglePayVerify(activity, signedData, signature, iSdkRequestCallback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException {
                // The signed purchase data and its signature are forwarded unchanged; unlike
                // register and login, no method key is added, and the endpoint path differs
                // instead.
                dataMap.put("signedData", signedData);
                dataMap.put("signature", signature);
            }
        };
        SdkNetWorker.requestData(activity, "https://api.sdk-platform.example/Notify/YouluGoogle", apiRequestCallback, SdkConstant.REQUEST_SDK_GP_VERIFY);
    }

    /**
     * 玩家第三方支付消耗商品通知(Google支付方式)
     */
    public void callSdkGooglePayNotify(final Activity activity, final String fsBillNum, final String jsonData, final ISdkRequestCallback iSdkRequestCallback) {
        ApiRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_PAY_NOTIFY, iSdkRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callSdkGooglePayNotify(activity, fsBillNum, jsonData, iSdkRequestCallback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException {
                // Sends the store's JSON payload with the SDK bill number under orderID; the other
                // notify call uses the same parameter shape and differs only in endpoint, request
                // type and retry target.
                dataMap.put("jsonData", jsonData);
                dataMap.put("orderID", fsBillNum);
            }
        };
        SdkNetWorker.requestData(activity, "https://api.sdk-platform.example/Notify/YouluConsume", apiRequestCallback, SdkConstant.REQUEST_SDK_GP_NOTIFY);
    }

    /**
     * 玩家第三方支付验证(OneStore支付方式)
     */
    public void callSdkOneStorePayVerify(final Activity activity, final String signedData, final String signature, final ISdkRequestCallback iSdkRequestCallback) {
        ApiRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_PAY_VERIFY, iSdkRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                // Retries by recursion in the same way as the other methods, with signedData and
                // signature unchanged.
                callSdkOneStorePayVerify(activity, signedData, signature, iSdkRequestCallback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException {
                // Same fields as callSdkGooglePayVerify; only the endpoint path, the request-type
                // constant and the retry target differ.
                dataMap.put("signedData", signedData);
                dataMap.put("signature", signature);
            }
        };
        SdkNetWorker.requestData(activity, "https://api.sdk-platform.example/Notify/YouluOnestore", apiRequestCallback, SdkConstant.REQUEST_SDK_ONE_VERIFY);
    }

    /**
     * 玩家第三方支付消耗商品通知(OneStore支付方式)
     */
    public void callSdkOneStorePayNotify(final Activity activity, final String fsBillNum, final String jsonData, final ISdkRequestCallback iSdkRequestCallback) {
        ApiRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_PAY_NOTIFY, iSdkRequestCallback) {
            @Override
            public void onNetworkErrOkCallback() {
                callSdkOneStorePayNotify(activity, fsBillNum, jsonData, iSdkRequestCallback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) throws JSONException {
                dataMap.put("jsonData", jsonData);
                // Parameter shape matches callSdkGooglePayNotify; only the endpoint and the
                // request-type constant differ.
                dataMap.put("orderID", fsBillNum);
            }
        };
        SdkNetWorker.requestData(activity, "https://api.sdk-platform.example/Notify/YouluConsume2", apiRequestCallback, SdkConstant.REQUEST_SDK_ONE_NOTIFY);
    }
}
