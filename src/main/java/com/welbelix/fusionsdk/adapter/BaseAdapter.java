/*
 * Shared base for channel adapters: it reads channel configuration through
 * FusionConfigParamsHelper, keeps orientation and login-dialog flags plus the current Activity,
 * and turns channel SDK results into fusion listener callbacks. Each after* result method wraps
 * its outcome in a small Runnable and posts it with appActivity.runOnUiThread, so setAppActivity
 * must be called before any result arrives. Otherwise the null activity throws, the exception is
 * logged, and no callback is made, except that a pay result then still reports a failure. A
 * channel login goes on to a server check through FusionRequestManager, answered by
 * LoginRequestCallback. Session state is shared through the UsLocalSaveHelper singleton, and
 * lifecycle calls are forwarded to ThirdComponentsUtil.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.SdkCallbackHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.request.FusionRequestManager;
import com.welbelix.fusionsdk.resource.util.ResourceUtil;
import com.welbelix.fusionsdk.util.LifecycleTracker;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract base that subclasses such as SDKyouluAdapter extend with the channel operations
 * (initSDK, login, logout, pay, exit); appActivity is package-private so the result runnables in
 * this package can read it directly.
 */
public abstract class BaseAdapter implements IAdapter {
    // 当前Activity
    Activity appActivity = null;

    // 设置游戏显示横屏(true)或竖屏(false)
    private boolean landScape = true;

    // 是否弹出自定义确认登录界面
    private boolean adapterLoginDialog = false;

    /**
     * 获取应用名称。
     */
    public String getAppName(Activity activity) {
        return MkUtil.getAppName(activity);
    }

    /**
     * 获取渠道名称，来区分不用渠道。
     *
     */
    @Override
    public String getSdkName() {
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    /**
     * 获取游戏ID
     *
     */
    @Override
    public int getGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    /**
     * 根据配置项名称，获取对应的SDK参数值(sdk_param)
     *
     */
    @Override
    public String getSdkParam(String key) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    /**
     * 是否为调试模式.<br>
     * 参数is_debug存在并且为‘true’的时候，表示调试模式。
     *
     */
    @Override
    public boolean isDebugMode() {
        String is_debug = getSdkParam("is_debug");
        // True only for a non-null value that lowercases to "true", so "TRUE" or "True" enable
        // debug mode, while null, "1" or "yes" do not.
        return !(is_debug == null || !is_debug.toLowerCase(Locale.US).equals("true"));
    }

    /**
     * 设置SDK显示横屏(true)还是竖屏(false)
     *
     */
    @Override
    public void setIsLandScape(boolean isLandScape) {
        this.landScape = isLandScape;
    }

    /**
     * 获取SDK显示模式是横屏还是竖屏
     *
     */
    @Override
    public boolean isLandScape() {
        return this.landScape;
    }

    /**
     * 返回是否弹出自定义确认登录界面.
     */
    @Override
    public boolean isAdapterLoginDialog() {
        return this.adapterLoginDialog;
    }

    @Override
    public boolean isShowUserCenter() {
        // Default for channels without a user center; showUserCenter below is a matching no-op.
        return false;
    }

    /**
     * 设置是否弹出自定义确认登录界面.
     */
    public void setIsAdapterLoginDialog(boolean isAdapterLoginDialog) {
        this.adapterLoginDialog = isAdapterLoginDialog;
    }

    @Override
    public void setAppActivity(Activity appActivity) {
        this.appActivity = appActivity;
    }

    public Activity getAppActivity() {
        return this.appActivity;
    }

    /**
     * 返回当前账号ID
     */
    @Override
    public String getLoginAccount() {
        // String concatenation turns the stored numeric ID into text, so an account ID of 1024 is
        // returned as "1024".
        return "" + UsLocalSaveHelper.getInstance().getAccountID();
    }

    /**
     * 返回封装登陆成功后的账号信息
     *
     * @param accountName 用户名
     * @param accountID   用户id
     * @param token       token
     */
    public static ApiLoginAccount getApiLoginAccount(String accountName, String accountID, String token) {
        // Builds a raw map under the three keys accountName, accountID and token; HashMap accepts
        // nulls, so missing arguments are stored as null values.
        Map map = new HashMap();
        map.put("accountName", accountName);
        map.put("accountID", accountID);
        map.put("token", token);
        return new ApiLoginAccount(map);
    }

    /**
     * 返回封装登陆成功后的账号信息
     *
     * @param params 用户参数
     */
    public static ApiLoginAccount getApiLoginAccount(HashMap params) {
        // The caller's map goes to ApiLoginAccount as is, so it must use the same keys as the
        // three-argument overload.
        return new ApiLoginAccount(params);
    }

    public Map getUsLoginExts() {
        return UsLocalSaveHelper.getInstance().getUsLoginExts();
    }

    /**
     * 保存支付扩展参数<br>
     */
    public void setUsPayExts(Map mapPayExts) {
        UsLocalSaveHelper.getInstance().setUsPayExts(mapPayExts);
    }

    /**
     * 获取SDK渠道用户ID(uid)
     */
    public String getSDKApaterUid() {
        return UsLocalSaveHelper.getInstance().getSdkAdapterUid();
    }

    /**
     * Switching accounts reuses the subclass login flow directly, with no logout step before it.
     */
    @Override
    public void switchLogin(Activity activity, String extra) {
        // 登录
        login(activity, extra);
    }

    @Override
    public void afterInitSDK() {
        notifyInitResult(true, 0, "");
    }

    @Override
    public void afterInitSDKFailed(int errorCode, String errorMsg) {
        notifyInitResult(false, errorCode, errorMsg);
    }

    private void notifyInitResult(final boolean success, final int code, final String errorMsg) {
        try {
            // Posts the init outcome to the UI thread; InitResultRunnable then picks success or
            // failure for the listener.
            appActivity.runOnUiThread(new InitResultRunnable(this, success, code, errorMsg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void adapterInitSuccessStartFsSplash() {
        // Unlike afterInitSDK, this runs on the calling thread and does nothing if no helper
        // callback has been registered.
        IAdapterHelperCallback callback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if (callback != null) {
            callback.onInitSuccess(ResourceUtil.getString("fs_init_success"));
        }
    }

    /**
     * 当渠道SDK初始化失败时调用。<br>
     */
    @Override
    public void adapterInitFailedStartFsSplash(int errorCode, String errorMsg) {
        IAdapterHelperCallback callback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if (callback != null) {
            callback.onInitFailed(FusionErrType.CHANNEL_SDK, errorCode, errorMsg);
        }
    }

    @Override
    public void afterLogoutSDK() {
        notifyLogoutResult(true, 0, "");
    }

    @Override
    public void afterLogoutSDKFailed(int errorCode, String errorMsg) {
        notifyLogoutResult(false, errorCode, errorMsg);
    }

    private void notifyLogoutResult(final boolean success, final int code, final String errorMsg) {
        try {
            // The success flag decides in LogoutResultRunnable whether third-party components are
            // told of the logout before the listener is notified.
            appActivity.runOnUiThread(new LogoutResultRunnable(this, success, code, errorMsg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 供SDK渠道回调，当渠道SDK退出成功后调用<br>
     */
    @Override
    public void afterExitSDK() {
        try {
            // The ExitResultRunnable is built with only the adapter, so it carries no result code.
            appActivity.runOnUiThread(new ExitResultRunnable(this));//跳转主线程
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void afterLoginSDKFailed(final int errorCode, final String errorMsg) {
        try {
            // Failure code and message travel unchanged to LoginFailedRunnable on the UI thread.
            appActivity.runOnUiThread(new LoginFailedRunnable(this, errorCode, errorMsg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void afterLoginSDK(ApiLoginAccount accountInfo) {
        try {
            // LoginResultRunnable calls the four-argument afterLoginSDK below from the UI thread,
            // so the server check starts there.
            appActivity.runOnUiThread(new LoginResultRunnable(this, accountInfo));//跳转主线程
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 保存渠道登录结果并向服务端校验登录
     */
    public void afterLoginSDK(Activity activity, ApiLoginAccount accountInfo, String channelName, final IAdapterCallback callback) {
        // The channel result is saved and the logout flag cleared before the server check, so the
        // stored session reflects this login even while the check is still in flight.
        UsLocalSaveHelper.getInstance().setSdkUserLoginRet(accountInfo);
        UsLocalSaveHelper.getInstance().setLogoutState(false);
        LifecycleTracker.getInstance().onChannelLogin(activity);
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        // The listener is read once here and kept by LoginRequestCallback, so the reply goes to
        // the listener set at the time of the request.
        FusionRequestManager.getInstance().checkLogin(activity, accountInfo, new LoginRequestCallback(this, activity, fusionSDKListener, channelName));
    }

    @Override
    public void afterPaySDK() {
        notifyPayResult(true, 0, "");
    }

    @Override
    public void afterPaySDKFailed(int errorCode, String errorMsg) {
        notifyPayResult(false, errorCode, errorMsg);
    }

    private void notifyPayResult(final boolean isPaySuccess, final int code, final String msg) {
        try {
            appActivity.runOnUiThread(new PayResultRunnable(this, isPaySuccess, code, msg));
        } catch (Exception e) {
            // 错误日志记录
            MkLog.e(e.getMessage(), e);
            // If posting fails, the failure is reported straight away on the current thread with
            // code 34002 and the exception text, so the game still hears about the payment.
            String errMsg = e.getMessage();
            FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
            if (fusionSDKListener != null) {
                fusionSDKListener.onPayFailed(FusionErrType.CHANNEL_SDK, 34002, errMsg);
            }
        }
    }

    /**
     * 向服务端通知支付结果.<br>
     */
    public void afterPayNotify(Activity activity, FsOrderInfo orderInfo, JSONObject extra) {
        MkLog.i("afterPayNotify");
        try {
            // Any exception from the request is logged at debug level only, and the result arrives
            // later through PayNotifyCallback.
            FusionRequestManager.getInstance().notifyPay(appActivity, orderInfo, extra, new PayNotifyCallback(this));
        } catch (Exception e) {
            MkLog.d(e.getMessage(), e);
        }
    }

    public void afterPayNotify(Activity activity, FsOrderInfo orderInfo, JSONObject extra,
                               IAdapterCallback paycallback) {
        MkLog.i("afterPayNotify");
        try {
            // Same request as above, but PayNotifyAdapterCallback also receives the caller's
            // paycallback.
            FusionRequestManager.getInstance().notifyPay(appActivity, orderInfo, extra, new PayNotifyAdapterCallback(this, paycallback));
        } catch (Exception e) {
            MkLog.d(e.getMessage(), e);
        }
    }

    @Override
    public void afterCallExtMethod(final String methodName, final boolean success, final Object... params) {
        try {
            // The varargs params array is handed to CallExtMethodRunnable unchanged.
            appActivity.runOnUiThread(new CallExtMethodRunnable(this, methodName, success, params));//跳转主线程
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void afterExtendSDK(final int key, final String value) {
        try {
            appActivity.runOnUiThread(new ExtendResultRunnable(this, key, value));//跳转主线程
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public String getPayTokens() {
        // Defaults meaning "no tokens" and "no extra config"; subclasses override where the
        // channel provides them.
        return "";
    }

    @Override
    public String getExtrasConfig(String configKey) {
        return null;
    }

    /**
     * 提交游戏角色信息.<br>
     */
    @Override
    public void submitGameRoleInfo(final Activity activity, GameRoleInfo gameRoleInfo) {
        try {
            MkLog.i("syncSubmitGameRole");
            SdkCallbackHelper.reportRoleInfo(activity, gameRoleInfo);
            // Role reports always go to SdkCallbackHelper; only data types 3 and 4 also go to
            // third-party components, and type 3 alone marks game entry in the LifecycleTracker.
            if (gameRoleInfo.getDataType() == 3
                    || gameRoleInfo.getDataType() == 4) {
                ThirdComponentsUtil.getInstance().submitGameRoleInfo(appActivity, gameRoleInfo);
            }
            if (gameRoleInfo.getDataType() == 3) {
                LifecycleTracker.getInstance().onEnterGame(activity);
            }
        } catch (Exception e) {
            // Any exception, including one thrown from a report, is logged and swallowed, so the
            // caller never sees a failure.
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
    }

    @Override
    public void showUserCenter(Activity activity, boolean isShow) {
    }

    /**
     * 调用SDK渠道的对应方法,实现更多扩展功能.<br>
     */
    @Override
    public void callExtMethod(Activity activity, String methName, Object... params) {
    }

    @Override
    public boolean isSupportMethod(String methName) {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * Lifecycle hooks that third-party components need are forwarded; the rest stay empty for
     * subclasses to fill in.
     */
    @Override
    public void onStart(Activity activity) {
        ThirdComponentsUtil.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        ThirdComponentsUtil.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ThirdComponentsUtil.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ThirdComponentsUtil.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ThirdComponentsUtil.getInstance().onDestroy(activity);
        // After the destroy is forwarded, the LifecycleTracker singleton is released through its
        // static release method.
        LifecycleTracker.getInstance();
        LifecycleTracker.release();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public ChannelUserInfo getChannelUserInfo() {
        // Null means this base offers no channel user details or channel feature URL.
        return null;
    }

    @Override
    public boolean isShowLogoutButton() {
        return false;
    }

    @Override
    public void onExtend(int depth, Activity activity) {
    }

    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return null;
    }
}
