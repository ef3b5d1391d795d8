/*
 * Robolectric tests that drive the demo activity through Host and check the SDK from outside: init
 * and its failure paths, role submission, level and loading tracking, exit, forum and
 * customer-service links, pay notification and the network-error reconnect setting. Each test
 * starts a fresh demo and waits for the init toast or a failure toast before acting. Results are
 * read from toasts, log lines under the AppsFlyer and IGAWorks tags, started intents, the shared
 * UsLocalSaveHelper, Host.server's recorded payments or a wrapped listener. Host.waitFor pumps the
 * main looper so background request threads can deliver their callbacks.
 */
package com.welbelix.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ulugames.euros.google.R;
import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.entity.ComInitParams;
import com.welbelix.common.utils.helper.ComLocalSaveHelper;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.net.ApiSdkRequestCallback;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FusionCoreTest {

    /**
     * The demo's toast after a successful init; tests wait for this exact text before acting, so
     * init has finished.
     */
    private static final String INIT_OK = "调用init函数成功,msg:SDK 初始化成功";

    @Test
    public void initRunsAgainOnTheInitButtonAndTracksTheSdkLoading() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        demo.findViewById(R.id.btn_init).performClick();
        // Collections.frequency counts exact matches, so the wait ends only when a second
        // identical init toast has appeared.
        Host.waitFor("second init", () -> Collections.frequency(Host.toasts(), INIT_OK) == 2);
        List<String> tracked = Host.logs("AppsFlyer");
        // startsWith lets each log line carry more text after the event name.
        assertTrue(tracked.toString(), tracked.stream().anyMatch(m -> m.startsWith("trackEvent open_app")));
        assertTrue(tracked.toString(), tracked.stream().anyMatch(m -> m.startsWith("trackEvent loading_SDK")));
    }

    @Test
    public void aBadPackageTypeFailsInitNamingTheType() throws Exception {
        // The replace only has an effect if the shipped config contains exactly "package_type":
        // "1"; otherwise the config is unchanged and the expected failure toast never appears.
        Host.start(Host.configText().replace("\"package_type\": \"1\"", "\"package_type\": \"x\""), true);
        Host.waitForToast("(>_<)调用Init函数失败：type=渠道SDK错误,errCode=31001,errMsg=初始化失败！");
    }

    @Test
    public void billingThatCantBeSetUpFailsInit() throws Exception {
        // false leaves Play billing uninstalled, so init fails with the billing message instead.
        Host.start(Host.configText(), false);
        Host.waitForToast("(>_<)调用Init函数失败：type=渠道SDK错误,errCode=31001,errMsg=이 지역에서 구글 결제를 지지하지 않습니다!");
    }

    @Test
    public void submitKeepsTheRoleAndTracksEnteringTheGame() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        demo.findViewById(R.id.btn_submit).performClick();
        // The submit click's work finishes later, so the test waits for the stored role instead of
        // reading it at once.
        Host.waitFor("role", () -> UsLocalSaveHelper.getInstance().getUsGameRoleInfo() != null);
        GameRoleInfo role = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
        // These are the values the demo's submit button sends: data type startGame, numbered 3,
        // role test at level 20 with pay money 60.
        assertEquals("startGame", role.getDataTypeStr());
        assertEquals(3, role.getDataType());
        assertEquals("test", role.getRoleName());
        assertEquals(20, role.getRoleLevel());
        assertEquals(60.0, role.getPayMoney(), 0);
        assertTrue(Host.logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("trackEvent enterinstance")));
    }

    @Test
    public void levelUpSendsEachMilestoneOnce() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        // Three levelUp reports for one role: 30, then 42, then 42 again.
        FusionSDK.getInstance().submitGameData(demo, "levelUp", "{\"roleID\":\"lv\",\"roleLevel\":30,\"vipLevel\":1}");
        FusionSDK.getInstance().submitGameData(demo, "levelUp", "{\"roleID\":\"lv\",\"roleLevel\":42,\"vipLevel\":1}");
        FusionSDK.getInstance().submitGameData(demo, "levelUp", "{\"roleID\":\"lv\",\"roleLevel\":42,\"vipLevel\":1}");
        List<String> tracked = Host.logs("AppsFlyer");
        // level_30, level_35, level_40 and level_42 must each be tracked exactly once, so the
        // repeated 42 adds nothing; the trailing space keeps level_30 from matching level_300.
        for (String level : new String[]{"level_30 ", "level_35 ", "level_40 ", "level_42 "}) {
            assertEquals(level, 1, tracked.stream().filter(m -> m.startsWith("trackEvent " + level)).count());
        }
        // Level 25 is below the first reported level, 30, and must not be tracked.
        assertEquals(0, tracked.stream().filter(m -> m.startsWith("trackEvent level_25 ")).count());
    }

    @Test
    public void eachLoadingStepIsTrackedOnceInOrder() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        // connectCDN is sent a second time at the end, and it must add no further step.
        for (String type : new String[]{"connectCDN", "loadingComplete", "openRoleList", "connectCDN"}) {
            FusionSDK.getInstance().submitGameData(demo, type, "{\"roleID\":\"\"}");
        }
        // The event name is the second space-separated word; a log line with only one word would
        // make split(" ")[1] throw.
        List<String> steps = Host.logs("AppsFlyer").stream().map(m -> m.split(" ")[1])
                .filter(e -> e.equals("cdn_connect") || e.equals("loading_complete") || e.equals("enter_charactercreate"))
                .collect(Collectors.toList());
        // One of each, in submit order: connectCDN gives cdn_connect, loadingComplete gives
        // loading_complete, openRoleList gives enter_charactercreate.
        assertEquals(Arrays.asList("cdn_connect", "loading_complete", "enter_charactercreate"), steps);
    }

    @Test
    public void exitProtectsTheSessionAndReachesTheGame() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        // Wrapped after init, so the recorder only sees callbacks from the exit click onward.
        List<String> calls = Host.recordListener();
        demo.findViewById(R.id.btn_exit).performClick();
        Host.waitFor("onExitSuccess", () -> calls.contains("onExitSuccess"));
        // This is List.contains, so protectSessionTracking must be a whole log message.
        assertTrue(Host.logs("IGAWorks").contains("protectSessionTracking"));
    }

    @Test
    public void forumOpensTheCafeHome() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        demo.findViewById(R.id.btn_bbs).performClick();
        // getNextStartedActivity removes the intent it returns; the forum must open as ACTION_VIEW
        // on a URL ending in /1000001.
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("/1000001"));
    }

    @Test
    public void customerServiceOpensThePageWithTheKeptRole() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        // Submitting first stores the role whose fields the service URL must carry.
        demo.findViewById(R.id.btn_submit).performClick();
        demo.findViewById(R.id.btn_service).performClick();
        // peek leaves the intent queued for the getNextStartedActivity call below.
        Host.waitFor("fan page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        String url = shadowOf(demo).getNextStartedActivity().getDataString();
        // phone_model= and os_version= check only that the parameter names appear, not their
        // values.
        for (String part : new String[]{"server_name=S1", "role_id=1", "role_name=test", "role_level=20", "vip_level=8",
                "channel=google", "game_version=1.0", "phone_model=", "os_version="}) {
            assertTrue(url, url.contains(part));
        }
    }

    @Test
    public void afterPayNotifyTellsTheServerAndTheGame() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        List<String> calls = Host.recordListener();
        FsPayParams params = new FsPayParams();
        params.setGoodsId("18010318");
        params.setPayMoney(6.5);
        // An order with bill number FS-notify-1 for goods 18010318 at 6.5.
        FsOrderInfo order = new FsOrderInfo("FS-notify-1", params);
        FusionSDK.getInstance().getAdapter().afterPayNotify(demo, order, new JSONObject().put("channel", "test"));
        Host.waitFor("onPaySuccess", () -> calls.contains("onPaySuccess"));
        // The recorded payment is looked up by its bill number, and its payMoney is compared as
        // the text "6.5".
        assertEquals("6.5", Host.server.payments().get("FS-notify-1").get("payMoney"));
    }

    @Test
    public void aFailedRequestFollowsTheStoredReconnectType() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast(INIT_OK);
        ComInitParams params = new ComInitParams();
        // The NONE reconnect type is set for this test only; the finally resets the init params to
        // null so later tests start without it.
        params.networkErrorReconnectType = ComConstant.API_NERWORK_ERR_RECONN_NONE;
        ComLocalSaveHelper.getInstance().setInitParams(params);
        List<String> results = new ArrayList<>();
        try {
            // What the work thread reports when every attempt of a request failed.
            new ApiSdkRequestCallback(demo, (code, msg, map) -> results.add(code + " " + msg)) {
                @Override
                public void onNetworkErrOkCallback() {
                }

                @Override
                public void handleDataMap(HashMap<String, Object> dataMap) {
                }
            }.onRequestCallback(SdkConstant.REQUEST_SDK_REGISTER, false, "网络请求失败");
            Host.waitFor("the cancel callback", () -> !results.isEmpty());
        } finally {
            ComLocalSaveHelper.getInstance().setInitParams(null);
        }
        // With no reconnect, the caller gets -1 and the general network-error text instead of the
        // raw failure message.
        assertEquals(Arrays.asList("-1 调用SDK的API函数发生网络错误"), results);
    }
}
