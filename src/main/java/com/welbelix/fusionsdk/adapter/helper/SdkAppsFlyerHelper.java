/*
 * Wraps the AppsFlyer library for install attribution and event tracking. init must run first: it
 * registers the dev key with an attribution listener, starts session tracking on the Activity's
 * Application, and sends deep link data. After that, trackEvent passes arbitrary events through
 * unchanged, and trackPayment builds the standard purchase event with a fixed currency. Every call
 * goes to the shared AppsFlyerLib singleton, so this helper keeps no state of its own.
 */
package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 安装与应用内购买事件跟踪。
 */
public class SdkAppsFlyerHelper extends BaseHelper {

    /**
     * Created lazily by the first getInstance call with no synchronization; because the field is
     * public, callers can also replace or clear it.
     */
    public static SdkAppsFlyerHelper instance = null;

    public SdkAppsFlyerHelper() {
    }

    public static SdkAppsFlyerHelper getInstance() {
        if (instance == null) {
            instance = new SdkAppsFlyerHelper();
        }
        return instance;
    }

    @Override
    public String getLogTag() {
        return "Apps Flyer";
    }

    /**
     * 初始化AppsFlyer。
     *
     * @param activity
     * @param dev_key
     */
    public void init(Activity activity, String dev_key) {
        printDebugLog("init");
        // Every callback body is empty, so conversion and attribution results, including failures,
        // are received but ignored.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        // 初始化AppsFlyer SDK。
        AppsFlyerLib.getInstance().init(dev_key, conversionDataListener, activity);
        // 开始跟踪安装与会话。
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        // Runs after startTracking, so deep link data is sent only once tracking has been set up
        // on this Activity.
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }

    /**
     * 跟踪自定义事件。
     *
     * @param context
     * @param eventName
     * @param eventValues
     */
    public void trackEvent(Context context, String eventName, Map eventValues) {
        // The map is raw-typed and passed straight to AppsFlyer, so its keys and values are not
        // checked here.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
    }

    /**
     * 跟踪应用内购买（币种KRW）。
     *
     * @param context
     * @param payMoney
     * @param payServiceGoodsID
     */
    public void trackPayment(Context context, double payMoney, String payServiceGoodsID) {
        // A payment of 1200.0 for goods "gem_01" sends af_purchase with af_revenue=1200.0,
        // af_content_type="inapp", af_content_id="gem_01" and af_currency="KRW"; the amount is
        // always reported in KRW, whatever the store charged.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", payMoney);
        eventValue.put("af_content_type", "inapp");
        eventValue.put("af_content_id", payServiceGoodsID);
        eventValue.put("af_currency", "KRW");
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

}
