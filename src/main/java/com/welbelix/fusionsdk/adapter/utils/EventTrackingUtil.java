/*
 * Turns game-side events into named analytics events and passes each one to the SdkAppsFlyerHelper
 * singleton through submitTrackingData, the single exit point. Fixed events send a constant name.
 * Money events build a name from the truncated amount. Custom events map a type through
 * eventCustomType. Level and VIP events fire once per threshold crossed. The last seen role ID,
 * level and VIP level are static, so every caller in the process shares them and they carry over
 * between calls.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.adapter.helper.SdkAppsFlyerHelper;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import java.util.HashMap;
import java.util.Map;

public class EventTrackingUtil {

    /**
     * Lowest level threshold that can still fire for the current role; 0 means it has not yet been
     * seeded from a role.
     */
    private static int localGameRoleLevel = 0;
    private static String localGameRoleID = "";
    /**
     * Maps custom event type keys to analytics event names; filled once in the static block and
     * read by submitCustomEvent.
     */
    public static Map<String, String> eventCustomType = new HashMap<String, String>();
    private static int localGameRoleVipLevel = 0;
    //游戏角色等级
    public static int[] roleLevelEvens = new int[]{1, 10, 25, 30, 35, 40, 42, 43, 60, 65, 70, 80, 85, 90, 94, 100, 110, 120, 125, 130, 135, 140, 145, 150, 160, 170, 180, 200, 220, 235, 250, 300, 320, 340, 360, 380};
    //游戏角色VIP等级
    public static int[] roleVipLevelEvens = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    static {
        eventCustomType.put("cardMonth", "card_030");
        eventCustomType.put("cardQuarter", "card_090");
        eventCustomType.put("cardHalfYear", "card_180");
        eventCustomType.put("bindIngots", "card_007");
        eventCustomType.put("runeGift", "dairybox_02");
        eventCustomType.put("critGift", "dairybox_03");
        eventCustomType.put("connectCDN", "cdn_connect");
        eventCustomType.put("loadingComplete", "loading_complete");
        eventCustomType.put("clickBindIngots", "diancard_007");
        eventCustomType.put("openRoleList", "enter_charactercreate");
    }

    //游戏等级事件与VIP等级事件
    public static void submitContinuousEvent(Activity context, String dateType, GameRoleInfo gameRoleInfo) {
        String curRoleId = gameRoleInfo.getRoleID();
        int curRoleLevel = gameRoleInfo.getRoleLevel();
        int curVipLevel = gameRoleInfo.getVipLevel();
        // Seeds the baselines on first use, so a first report at level 27 fires nothing for the
        // thresholds already passed.
        if (localGameRoleLevel == 0) {
            localGameRoleLevel = curRoleLevel;
        }
        if (localGameRoleVipLevel == 0) {
            localGameRoleVipLevel = curVipLevel;
        }
        if (TextUtils.isEmpty(localGameRoleID)) {
            localGameRoleID = curRoleId;
        } else {
            // A different role resets both baselines to its current values, so switching roles
            // does not replay thresholds the new role already has.
            if (!localGameRoleID.equals(curRoleId)) {
                localGameRoleID = curRoleId;
                localGameRoleLevel = curRoleLevel;
                localGameRoleVipLevel = curVipLevel;
            }
        }
        if (dateType.equals("levelUp")) {
            for (int i = 0; i < roleLevelEvens.length; i++) {
                int levelEvensValue = roleLevelEvens[i];
                // Fires each threshold between the baseline and the current level in ascending
                // order, moving the baseline past it. Example: baseline 31 and current level 42
                // fire level_35, level_40 and level_42 and leave the baseline at 43; a later
                // report at 42 fires nothing.
                if (curRoleLevel >= levelEvensValue && levelEvensValue >= localGameRoleLevel) {
                    localGameRoleLevel = levelEvensValue + 1;
                    submitTrackingData(context, "level_" + levelEvensValue, gameRoleInfo);
                }
            }
        } else if (dateType.equals("vipChange")) {
            for (int i = 0; i < roleVipLevelEvens.length; i++) {
                int vipEvensValue = roleVipLevelEvens[i];
                if (curVipLevel >= vipEvensValue && vipEvensValue >= localGameRoleVipLevel) {
                    localGameRoleVipLevel = vipEvensValue + 1;
                    String prefix = "vip_0";
                    // Thresholds 1 to 9 get a zero-padded name such as vip_01, while 10 becomes
                    // vip_10.
                    if (vipEvensValue == 10) prefix = "vip_";
                    submitTrackingData(context, prefix + vipEvensValue, gameRoleInfo);
                }
            }
        }
    }

    //获取卡、获取礼包、绑钻、点绑钻、连接CDN、加载完成、进角色选择相关事件
    public static void submitCustomEvent(Activity context, GameRoleInfo gameRoleInfo) {
        // The branches are independent, but dateTypeStr can equal only one literal, so at most one
        // event is sent per call; dateTypeStr must be non-null or equals throws.
        String dateTypeStr = gameRoleInfo.getDataTypeStr();
        // A card type with no mapping gives null from the map, which TextUtils.isEmpty treats as
        // empty, so nothing is sent.
        if (dateTypeStr.equals("getCard") && !TextUtils.isEmpty(eventCustomType.get(gameRoleInfo.getCardType()))) {
            submitTrackingData(context, eventCustomType.get(gameRoleInfo.getCardType()), gameRoleInfo);
        }
        if (dateTypeStr.equals("getGift") && !TextUtils.isEmpty(eventCustomType.get(gameRoleInfo.getGiftType()))) {
            submitTrackingData(context, eventCustomType.get(gameRoleInfo.getGiftType()), gameRoleInfo);
        }
        if (dateTypeStr.equals("bindIngots")) {
            submitTrackingData(context, eventCustomType.get("bindIngots"), gameRoleInfo);
        }
        if (dateTypeStr.equals("clickBindIngots")) {
            submitTrackingData(context, eventCustomType.get("clickBindIngots"), gameRoleInfo);
        }
        // These three events are sent only when the matching SdkUtils first-time check returns
        // true.
        if (dateTypeStr.equals("connectCDN") && SdkUtils.getIsFirstConnectCDN(context)) {
            submitTrackingData(context, eventCustomType.get("connectCDN"), gameRoleInfo);
        }
        if (dateTypeStr.equals("loadingComplete") && SdkUtils.getIsFirstLoadingComplete(context)) {
            submitTrackingData(context, eventCustomType.get("loadingComplete"), gameRoleInfo);
        }
        if (dateTypeStr.equals("openRoleList") && SdkUtils.getIsFirstCreateRoleDage(context)) {
            submitTrackingData(context, eventCustomType.get("openRoleList"), gameRoleInfo);
        }
    }

    //登录成功事件
    public static void submitLoginEvent(Activity context) {
        submitTrackingData(context, "login_complete", null);
    }

    //开始游戏事件
    public static void submitStartGameEvent(Activity context) {
        submitTrackingData(context, "enterinstance", null);
    }
    //创建角色事件
    public static void submitCreateRoleEvent(Activity context) {
        submitTrackingData(context, "create_character", null);
    }

    //付费事件
    public static void submitPaymentEvent(Activity context, double payMoney) {
        // The cast truncates toward zero, so 4.99 becomes dia_4.
        submitTrackingData(context, "dia_" + (int) payMoney, null);
    }

    //点击付费事件
    public static void submitClickCharge(Activity context, double payMoney) {
        submitTrackingData(context, "dian_" + (int) payMoney, null);
    }

    //点击首充事件
    public static void submitClickFirstCharge(Activity context, double goodsValue) {
        // Uses the same dian_ prefix as submitClickCharge, so both give identical event names for
        // the same amount.
        submitTrackingData(context, "dian_" + (int) goodsValue, null);
    }

    //打开游戏
    public static void submitOpenAPP(Activity context) {
        if (SdkUtils.getIsFirstOpenAppTag(context)) {
            submitTrackingData(context, "open_app", null);
        }
    }

    //点击礼包界面
    public static void submitClickGift(Activity context, GameRoleInfo gameRoleInfo) {
        // getGiftType must be non-null; any gift type other than the three listed sends nothing.
        if (gameRoleInfo.getGiftType().equals("materialGift")) {
            submitTrackingData(context, "dianbox_01", gameRoleInfo);
        } else if (gameRoleInfo.getGiftType().equals("runeGift")) {
            submitTrackingData(context, "dianbox_02", gameRoleInfo);
        } else if (gameRoleInfo.getGiftType().equals("critGift")) {
            submitTrackingData(context, "dianbox_03", gameRoleInfo);
        }
    }

    //初始化SDK成功
    public static void submitInitSDKSuccess(Activity context) {
        submitTrackingData(context, "loading_SDK", null);
    }

    public static void submitTrackingData(Activity context, String eventName, GameRoleInfo gameRoleInfo) {
        // Every event goes out with an empty value map, so only the event name reaches the helper.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        SdkAppsFlyerHelper.getInstance().trackEvent(context, eventName, eventValue);
    }
}
