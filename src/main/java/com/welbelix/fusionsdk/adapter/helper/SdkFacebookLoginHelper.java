/*
 * Runs Facebook login and hands the result to the SDK adapter. init must be called first: it
 * starts the Facebook SDK asynchronously, stores the adapter, creates the CallbackManager and
 * registers the login callback on it. The host Activity must forward its results through
 * onActivityResult, or the callback never fires. login4Fb starts a read-permission login only
 * after the SDK reports it is initialized, and it remembers the calling Activity. On success, that
 * Activity is finished and an ApiLoginAccount of type "1" goes to the adapter; on error or cancel,
 * the loading dialog is closed and a toast is shown on the same Activity. All state is static and
 * shared by every caller.
 */
package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welbelix.fusionsdk.adapter.IAdapter;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.utils.SdkLog;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.common.utils.tool.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Arrays;
import java.util.HashMap;

public class SdkFacebookLoginHelper extends BaseHelper {

    /**
     * Null until init runs; onActivityResult skips forwarding while it is null.
     */
    private static CallbackManager callbackManager;
    private static AppEventsLogger logger;
    private static final String PERMISSION = "public_profile";
    /**
     * Set to true only in the asynchronous onInitialized callback, so a login4Fb call made right
     * after init may still be refused.
     */
    private static boolean isInitSuccess;
    private static IAdapter sdkAdapter;
    /**
     * Set only by login4Fb, so on success or failure it refers to whichever Activity started the
     * most recent login.
     */
    private static Activity loginPageActivity;
    private static SdkFacebookLoginHelper instance = null;

    public static void init(final Activity activity, IAdapter sdkAdapter) {
        SdkLog.d("FacebookLogin, init");
        //初始化Facebook SDK ,必须在最开始调用
        FacebookSdk.sdkInitialize(activity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                isInitSuccess = true;
            }
        });

        SdkFacebookLoginHelper.sdkAdapter = sdkAdapter;

        // 记录的app安装事件，在Facebook的管理后台有个app事件统计
        AppEventsLogger.activateApp(activity);

        //创建回调管理者
        callbackManager = CallbackManager.Factory.create();
        // Must follow the CallbackManager.Factory.create call above, because registration binds
        // the callback to that manager instance.
        setLoginCallback(activity);


        //如果想在logcat中看到这些事件
        FacebookSdk.setIsDebugEnabled(true);
        //查看Event的所有事件
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        initAppEventsLogger(activity);
    }

    private static void setLoginCallback(final Activity activity) {
        //添加一个FacebookCallback<LoginResult>回调 来让经理返回的登录结果做正常处理：
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onLoginSuccess(activity, loginResult);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // On an authorization error the cached Facebook session is logged out
                        // before the failure is reported, so the next attempt starts without it.
                        if (e instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                        }
                        // Errors are reported with code 32002, while cancellation in onCancel
                        // below uses 32001; both go through the same onLoginFail path.
                        onLoginFail(32002, e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        onLoginFail(32001, "login cancel");
                    }
                });
    }

    private static void initAppEventsLogger(Activity activity) {
        logger = AppEventsLogger.newLogger(activity);
    }

    /**
     * facebook登录成功回调
     * @param activity
     * @param result
     */
    private static void onLoginSuccess(Activity activity, LoginResult result) {
        MkLog.i("login success ");
        HashMap<String, String> accountHashMap = new HashMap<String, String>();
        AccessToken accessToken = result.getAccessToken();
        // The map carries the token, the Facebook user ID as accountID, an empty accountName and
        // the app ID, all read from the returned access token.
        accountHashMap.put("token", accessToken.getToken());
        accountHashMap.put("accountID", accessToken.getUserId());
        accountHashMap.put("accountName", "");
        accountHashMap.put("applicationId", accessToken.getApplicationId());


        // Closes the Activity that started the login before the adapter is told, skipping it when
        // none is recorded or it is already finishing.
        if (loginPageActivity != null && !loginPageActivity.isFinishing()) {
            loginPageActivity.finish();
        }
        // If init was never given an adapter, the success is logged but nothing receives the
        // account.
        if (sdkAdapter != null) {
            sdkAdapter.afterLoginSDK(new ApiLoginAccount(SdkConstant.login_type_fb, accountHashMap));
        }
    }

    public static void dismissLoadingDialog() {
        LoadingProgressDialog.getInstance().disProgressDialog();
    }

    /**
     * FACEBOOK登录失败回调。
     * @param errorCode
     * @param msg
     */
    public static void onLoginFail(int errorCode, String msg) {
        dismissLoadingDialog();
        // Code 32001 with message "login cancel" logs "login fail or cancel about FacebookSdk,
        // code: 32001 msg: login cancel", and the toast shows the code followed by fixed Korean
        // text.
        String failedMsg = "login fail or cancel about FacebookSdk, code: " + errorCode + " msg: " + msg;
        MkLog.e(failedMsg);
        MkUtil.showTip(loginPageActivity, errorCode + " 로그인 실패");
    }

    /**
     * Must be called from the host Activity's onActivityResult; the login dialog's result reaches
     * the callbacks registered in setLoginCallback only through this call.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void login4Fb(Activity activity) {
        MkLog.i("login4Fb");
        // When the SDK is not yet initialized, this only logs an error and does not update
        // loginPageActivity.
        if (isInitSuccess) {
            loginPageActivity = activity;
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSION));
        } else {
            MkLog.e("The FacebookSdk has not been initialized");
        }
    }

    @Override
    public String getLogTag() {
        return "FacebookLogin";
    }
}
