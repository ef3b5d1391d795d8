/*
 * Pays through the demo against in-process Google Play billing and OneStore services and checks
 * the outcome. For Google, a pay click waits for the purchase IntentSender, Host.billing approves
 * or cancels the pending purchase, and its intent is fed back through onActivityResult with
 * request code 10001. OneStore runs the same demo with the config's package type changed from 1 to
 * 2 and uses a started activity with request code 1000. Success is read from the pay toast, from
 * Host.server's orders keyed by bill number, and from no purchase being left owned.
 */
package com.welbelix.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.OneStoreStandIn;
import com.ulugames.euros.google.R;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String PAID = "onPaySuccess支付成功";
    private static final int GOOGLE_REQUEST = 10001;

    /**
     * Bill number of the order the SDK saved locally for the latest pay; read it only after
     * paying.
     */
    private static String billNo() {
        return UsLocalSaveHelper.getInstance().getUsOrderInfo().getUsBillNo();
    }

    /** SdkManager.sdkPay ignores a pay within 500 ms of the one before, as a double-click guard. */
    private static void pay(SDKDemoMainActivity demo) throws InterruptedException {
        // 600 ms clears the 500 ms window with 100 ms to spare.
        Thread.sleep(600);
        demo.findViewById(R.id.btn_google_pay).performClick();
    }

    /** Pays from the demo and waits until the Play purchase screen is started. */
    private static void payOnGoogle(SDKDemoMainActivity demo) throws InterruptedException {
        pay(demo);
        // Play purchases open through an IntentSender, so a recorded IntentSender request marks
        // the purchase screen.
        Host.waitFor("purchase screen", () -> shadowOf(demo).getLastIntentSenderRequest() != null);
    }

    /**
     * Queries with API version 3 and no continuation token; the size of the returned item list is
     * the number still owned, and 0 means consumed.
     */
    private static int ownedGooglePurchases(SDKDemoMainActivity demo) throws Exception {
        return Host.billing.getPurchases(3, demo.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
    }

    private static SDKDemoMainActivity startGoogle() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        Host.waitForToast("调用init函数成功");
        return demo;
    }

    @Test
    public void googlePayIsApprovedConsumedAndNotified() throws Exception {
        SDKDemoMainActivity demo = startGoogle();
        payOnGoogle(demo);
        Intent result = Host.billing.approvePendingPurchase();
        assertEquals("euros_dia_60", new JSONObject(result.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"));
        // Hands the billing result straight to the demo, as Play would after the purchase screen.
        shadowOf(demo).callOnActivityResult(GOOGLE_REQUEST, Activity.RESULT_OK, result);
        Host.waitForToast(PAID);
        String purchase = Host.server.orders().get(billNo());
        // The order sent to the server carries the bill number as its payload.
        assertEquals(billNo(), new JSONObject(purchase).getString("developerPayload"));
        assertEquals(0, ownedGooglePurchases(demo));
    }

    @Test
    public void aCancelledGooglePurchaseFailsThePay() throws Exception {
        SDKDemoMainActivity demo = startGoogle();
        List<String> calls = Host.recordListener();
        payOnGoogle(demo);
        shadowOf(demo).callOnActivityResult(GOOGLE_REQUEST, Activity.RESULT_CANCELED, Host.billing.cancelPendingPurchase());
        // Waits on the recorded callback, which carries the failure code, before checking the
        // toast and that no order reached the server.
        Host.waitFor("onPayFailed", () -> calls.stream().anyMatch(c -> c.startsWith("onPayFailed[2, -1005,")));
        assertTrue(Host.toastShown("결제 실패:"));
        assertFalse(Host.server.orders().containsKey(billNo()));
    }

    @Test
    public void anUnmappedGoodsIdIsRefused() throws Exception {
        SDKDemoMainActivity demo = startGoogle();
        FsPayParams params = new FsPayParams();
        params.setGoodsId("1");
        params.setPayMoney(0.01);
        // Same wait as in pay(), so the 500 ms guard can't drop this call before the goods id is
        // checked.
        Thread.sleep(600);
        FusionSDK.getInstance().pay(demo, params);
        assertTrue(Host.toastShown("GoodsID is empty"));
    }

    @Test
    public void aPurchaseLeftUnconsumedIsConsumedAndNotifiedAtInit() throws Exception {
        SDKDemoMainActivity demo = startGoogle();
        payOnGoogle(demo);
        Host.billing.approvePendingPurchase();
        // The result never reaches the app; the next init finds the purchase still owned.
        demo.findViewById(R.id.btn_init).performClick();
        // Re-running init must find the approved purchase still owned, notify the server and
        // consume it.
        Host.waitFor("notify of the left purchase", () -> Host.server.orders().containsKey(billNo()));
        assertEquals(0, ownedGooglePurchases(demo));
    }

    private static SDKDemoMainActivity startOneStore() throws Exception {
        OneStoreStandIn.reset();
        // The replace needs the config's exact spacing; if it doesn't match, the text is unchanged
        // and the pay stays on package type 1.
        SDKDemoMainActivity demo = Host.start(Host.configText().replace("\"package_type\": \"1\"", "\"package_type\": \"2\""), false);
        Host.waitForToast("调用init函数成功");
        return demo;
    }

    @Test
    public void oneStorePayIsVerifiedConsumedAndNotified() throws Exception {
        SDKDemoMainActivity demo = startOneStore();
        pay(demo);
        ShadowActivity.IntentForResult screen = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(1000, screen.requestCode);
        Intent result = OneStoreStandIn.approvePurchase(screen.intent);
        shadowOf(demo).receiveResult(screen.intent, Activity.RESULT_OK, result);
        Host.waitForToast(PAID);
        assertEquals("euros_os_dia_60", new JSONObject(Host.server.orders().get(billNo())).getString("productId"));
        // No OneStore purchase may stay owned, which shows it was consumed.
        assertTrue(OneStoreStandIn.getOwnedPurchases("inapp").isEmpty());
    }

    @Test
    public void aCancelledOneStorePurchaseFailsWith34001() throws Exception {
        SDKDemoMainActivity demo = startOneStore();
        List<String> calls = Host.recordListener();
        pay(demo);
        ShadowActivity.IntentForResult screen = shadowOf(demo).getNextStartedActivityForResult();
        shadowOf(demo).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // The whole callback string must match exactly, including code 34001 and the cancel
        // message.
        Host.waitFor("onPayFailed", () -> calls.contains("onPayFailed[2, 34001, 지불취소]"));
    }
}
