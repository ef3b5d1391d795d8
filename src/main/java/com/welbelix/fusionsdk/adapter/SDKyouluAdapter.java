/*
 * Channel adapter built on BaseAdapter that delegates to SdkManager, switching between
 * store-specific helpers by a package_type value read from the sdk_param configuration. Init,
 * login, logout and pay go to SdkManager; event tracking goes to EventTrackingUtil at app open,
 * login and role reports; activity results are routed to the billing helper that matches the
 * package type. initSDK must run first, since pay and onActivityResult read the package type it
 * sets.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.helper.SdkGoogleBillingHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkIgaworksHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkOneStorePayHandler;
import com.welbelix.fusionsdk.adapter.utils.EventTrackingUtil;
import com.welbelix.fusionsdk.adapter.utils.SdkManager;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

public class SDKyouluAdapter extends BaseAdapter {
    /**
     * Stays at the Google value unless initSDK parses a configured package_type; pay and
     * onActivityResult both branch on it.
     */
    private int package_type = SdkConstant.PACKAGE_OF_GOOGLE;
    private Activity mActivity;

    @Override
    public void initSDK(Activity activity) {
        try {
            mActivity = activity;
            // A missing or non-numeric package_type makes parseInt throw, which skips the open-app
            // event and SDK init and reports init failure with code 31001.
            package_type = Integer.parseInt(getSdkParam("package_type"));

            EventTrackingUtil.submitOpenAPP(activity);

            SdkManager.sdkInit(activity, package_type, this);

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            afterInitSDKFailed(31001, "初始化失败！");
        }
    }

    @Override
    public void login(Activity activity, String extra) {
        // The extra argument is ignored; SdkManager gets only the Activity.
        SdkManager.sdkLogin(activity);
    }

    @Override
    public void afterLoginSDK(ApiLoginAccount accountInfo) {
        super.afterLoginSDK(accountInfo);

        // On the UI thread runOnUiThread runs the server check at once, otherwise it is queued, so
        // this login event may be sent before or after the check starts; it uses the Activity
        // saved in initSDK.
        EventTrackingUtil.submitLoginEvent(mActivity);

        UsLocalSaveHelper.getInstance().getUsLoginExts();
    }

    @Override
    public void logout(Activity activity) {
        SdkManager.SdkLogout(activity);
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasParams) {
        // The store chosen in initSDK decides the payment path; the role info and extras are not
        // passed on.
        SdkManager.sdkPay(activity, package_type, orderInfo);
    }

    @Override
    public void exit(Activity activity) {
        // Exit only notifies the IGAWorks helper; no exit result is reported here.
        SdkIgaworksHelper.getInstance().onExitGame(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SdkManager.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SdkManager.onPause(activity);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        String dateType = gameRoleInfo.getDataTypeStr();
        int dataType = gameRoleInfo.getDataType();

        // Base reporting runs first; numeric types 2, 3 and 4 then map to fixed events, and any
        // other type is routed by its string form.
        if (dataType == 2) {
            EventTrackingUtil.submitCreateRoleEvent(activity);
        } else if (dataType == 3) {
            EventTrackingUtil.submitStartGameEvent(activity);
        } else if (dataType == 4) {
            EventTrackingUtil.submitContinuousEvent(activity, dateType, gameRoleInfo);
        } else {
            // Strings matching none of the branches below send no tracking event.
            if (dateType.equals("vipChange")) {//VIP
                EventTrackingUtil.submitContinuousEvent(activity, dateType, gameRoleInfo);

            } else if (dateType.equals("payment")) {//充值成功
                EventTrackingUtil.submitPaymentEvent(activity, gameRoleInfo.getPayMoney());

            } else if (dateType.equals("getCard") || dateType.equals("getGift") || dateType.equals("bindIngots")) {//获得月卡、礼包、绑定元宝

                // Several distinct strings share submitCustomEvent, which receives the whole role
                // info rather than a fixed event name.
                EventTrackingUtil.submitCustomEvent(activity, gameRoleInfo);

            } else if (dateType.equals("connectCDN") || dateType.equals("loadingComplete") || dateType.equals("clickBindIngots") || dateType.equals("openRoleList")) {
                //载入Cdn
                EventTrackingUtil.submitCustomEvent(activity, gameRoleInfo);

            } else if (dateType.equals("clickCharge")) {
                EventTrackingUtil.submitClickCharge(activity, gameRoleInfo.getPayMoney());

            } else if (dateType.equals("clickFirstCharge")) {
                EventTrackingUtil.submitClickFirstCharge(activity, gameRoleInfo.getPayMoney());

            } else if (dateType.equals("clickGift")) {
                EventTrackingUtil.submitClickGift(activity, gameRoleInfo);
            }
        }
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Only the helper for the configured store receives the result; for any other package type
        // results are not forwarded.
        if (package_type == SdkConstant.PACKAGE_OF_GOOGLE) {//谷歌支付回调
            SdkGoogleBillingHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (package_type == SdkConstant.PACKAGE_OF_ONE_STORE) {//onestoreOne商店充值回调
            SdkOneStorePayHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Both billing helpers are closed regardless of package type.
        SdkGoogleBillingHelper.getInstance().closeIabGPPayHelper(activity);
        SdkOneStorePayHandler.getInstance().closePayHelper();
    }

    @Override
    public boolean isForeign() {
        return true;
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return "http://api.korea.example";
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void callExtMethod(Activity activity, String methName, Object... params) {
        MkLog.d("callExtMethod, " + methName);

        // A null or empty method name is logged and nothing else happens.
        if (TextUtils.isEmpty(methName)) {
            MkLog.d("方法名不能为空");
        } else {
            // The two checks are independent ifs; a name matching neither does nothing beyond the
            // logs.
            if (methName.equals("openForum")) {
                //游戏论坛
                SdkManager.openCafeBBS(activity);
            }

            if (methName.equals("openCustomerserivce")) {
                //跳转客服页面
                SdkManager.openFanPage(activity, UsLocalSaveHelper.getInstance().getUsGameRoleInfo());
            }

            // Written for any non-empty name, whether or not it matched a known method.
            MkLog.d("调用callExtMethod成功," + methName);
        }
    }

}
