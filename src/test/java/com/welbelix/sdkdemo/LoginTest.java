/*
 * Drives the SDK demo's login screens end to end under Robolectric: the first-open consent dialog,
 * guest registration and login, Facebook and Google sign-in results, and logout. Robolectric
 * records started activities instead of launching them, so each screen is built by hand from the
 * intent the screen before it started: first the demo, then the chooser, then the guest page. SDK
 * views are looked up by resource name at run time. Results are checked through the shared Host
 * helper's toasts, server, captured logs and listener recorder, after waiting for the demo's init
 * toast.
 */
package com.welbelix.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.igaworks.liveops.IgawLiveOps;
import com.ulugames.euros.google.R;
import com.welbelix.fusionsdk.adapter.helper.SdkGoogleLoginHelper;
import com.welbelix.fusionsdk.adapter.ui.SdkGuestLoginActivity;
import com.welbelix.fusionsdk.adapter.ui.SdkLoginSelectActivity;
import com.welbelix.fusionsdk.adapter.utils.SdkUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Success toast text; waitForToast matches it, and the second-login wait matches it by
     * contains, looking only at toasts newer than a saved count.
     */
    private static final String LOGIN_OK = "调用login函数成功";

    private SDKDemoMainActivity demo;

    /** Starts the demo and opens the login chooser from its Login button. */
    private SdkLoginSelectActivity openChooser(boolean consentAgreed) throws Exception {
        demo = Host.start();
        Host.waitForToast("调用init函数成功");
        // Agreed consent is stored as not a first open; passing false marks a first open, so the
        // chooser built below shows the consent dialog.
        SdkUtils.setIsFirstOpenAppTag(demo, !consentAgreed);
        demo.findViewById(R.id.btn_login).performClick();
        // Takes the start that the Login click recorded, since Robolectric launches nothing by
        // itself.
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(SdkLoginSelectActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the chooser through create, start and resume, so any dialog it opens on
        // creation already exists when this returns.
        return Robolectric.buildActivity(SdkLoginSelectActivity.class, intent).setup().get();
    }

    /**
     * Resolves a view by its id name in the app's package; the generic return saves callers a
     * cast.
     */
    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static <T extends View> T view(Dialog dialog, String name) {
        // A dialog has no package name, so the application's package is used to resolve the id.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Guest button, the day's tip dialog agreed, then the guest page. */
    private SdkGuestLoginActivity openGuestPage(SdkLoginSelectActivity chooser) {
        view(chooser, "login_act_guest_btn").performClick();
        // The guest button opens a tip dialog first; the guest page starts only after agreeing in
        // it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        view(tip, "questlogin_tip_dialog_agree").performClick();
        // The agree click started the guest page from the chooser, so its intent is taken from the
        // chooser's record.
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        return Robolectric.buildActivity(SdkGuestLoginActivity.class, intent).setup().get();
    }

    /**
     * Register and login share these two fields, so the same helper fills both forms.
     */
    private static void type(SdkGuestLoginActivity page, String account, String password) {
        ((EditText) view(page, "guest_act_account_et")).setText(account);
        ((EditText) view(page, "guest_act_password_et")).setText(password);
    }

    /**
     * Registering also logs in, so this waits for the login toast before returning.
     */
    private void register(SdkGuestLoginActivity page, String account, String password) throws Exception {
        view(page, "guest_act_register_btn").performClick();
        type(page, account, password);
        view(page, "guest_act_register_act_btn").performClick();
        Host.waitForToast(LOGIN_OK);
    }

    @Test
    public void consentDialogShowsTheRulesAndAgreeingShowsTheLoginButtons() throws Exception {
        SdkLoginSelectActivity chooser = openChooser(false);
        Dialog consent = ShadowDialog.getLatestDialog();
        // Every box starts checked, the title box included.
        for (String box : new String[]{"permission_dialog_title_ck", "permission_dialog_content_ck1", "permission_dialog_content_ck2",
                "permission_dialog_content_ck3", "permission_dialog_content_ck4"}) {
            assertTrue(box, ((CheckBox) view(consent, box)).isChecked());
        }
        // The login buttons stay hidden until consent is given.
        assertEquals(View.GONE, view(chooser, "login_act_content_ly").getVisibility());

        // The first link opens a rules dialog over the consent dialog, so the latest dialog is now
        // the rules one; its close icon must dismiss it.
        view(consent, "permission_dialog_content_link1").performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        TextView ruleText = view(rules, "permission_info_dialog_content_tv");
        assertTrue(ruleText.getText().toString().trim().length() > 0);
        view(rules, "permission_info_dialog_delete_im").performClick();
        assertFalse(rules.isShowing());

        // Unchecking the first item must show the agreement toast, disable agree and clear the
        // title box; checking it again re-enables agree.
        TextView agree = view(consent, "permission_dialog_agree_btn");
        ((CheckBox) view(consent, "permission_dialog_content_ck1")).setChecked(false);
        assertTrue(Host.toastShown("게임 이용약관과 개인정보 수집 및 이용에 대해 동의 바랍니다."));
        assertFalse(agree.isClickable());
        assertFalse(((CheckBox) view(consent, "permission_dialog_title_ck")).isChecked());
        ((CheckBox) view(consent, "permission_dialog_content_ck1")).setChecked(true);
        assertTrue(agree.isClickable());

        ((CheckBox) view(consent, "permission_dialog_content_ck3")).setChecked(false);
        agree.performClick();
        assertEquals(View.VISIBLE, view(chooser, "login_act_content_ly").getVisibility());
        assertFalse(IgawLiveOps.isServiceEnabled());
        assertFalse(SdkUtils.getIsFirstOpenAppTag(chooser));
    }

    @Test
    public void guestRegisterChecksTheFieldsSavesThePictureAndLogsIn() throws Exception {
        SdkGuestLoginActivity page = openGuestPage(openChooser(true));
        view(page, "guest_act_register_btn").performClick();
        assertEquals(View.VISIBLE, view(page, "guest_act_register_act_ly").getVisibility());
        View confirm = view(page, "guest_act_register_act_btn");
        // Each confirm runs the checks: an empty id first, then "abc" at 3 characters is under the
        // 6 minimum, then "1player" is long enough but starts with a digit.
        confirm.performClick();
        assertTrue(Host.toastShown("아이디를 작성해 주세요"));
        type(page, "abc", "12345678");
        confirm.performClick();
        assertTrue(Host.toastShown("아이디 혹은 비밀번호를 6자 이상으로 설정해 주세요"));
        type(page, "1player", "12345678");
        confirm.performClick();
        assertTrue(Host.toastShown("아이디는 영문으로 시작해야 합니다"));

        // nanoTime modulo 1000000 adds up to six digits, e.g. 123456789012 gives guest789012, so
        // the name is unlikely to be registered already.
        String name = "guest" + System.nanoTime() % 1000000;
        type(page, name, "secret12");
        confirm.performClick();
        Host.waitForToast(LOGIN_OK);
        assertTrue(Host.server.hasAccount(name));
        // Registration must also write a non-empty picture named after the account under external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DemoStudio/img/" + name + "_register.jpg").length() > 0);
        assertTrue(page.isFinishing());
        assertTrue(Host.logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("trackEvent login_complete")));
    }

    @Test
    public void guestLoginUsesTheStoredAccountAndAWrongPasswordFails() throws Exception {
        SdkLoginSelectActivity chooser = openChooser(true);
        String name = "guest" + System.nanoTime() % 1000000;
        register(openGuestPage(chooser), name, "secret12");
        // Counts the toasts so far, so the wait below looks only at newer ones; otherwise the
        // registration's own login toast would satisfy it.
        int before = Host.toasts().size();

        SdkGuestLoginActivity page = openGuestPage(chooser);
        EditText account = view(page, "guest_act_account_et");
        assertEquals(name, account.getText().toString());
        view(page, "guest_act_register_btn").performClick();
        assertEquals("", account.getText().toString());
        // Going back from the register form restores the login form and the stored name without
        // closing the page.
        view(page, "guest_act_back_im").performClick();
        assertEquals(View.VISIBLE, view(page, "guest_act_login_ly").getVisibility());
        assertEquals(name, account.getText().toString());
        assertFalse(page.isFinishing());
        view(page, "guest_act_login_btn").performClick();
        Host.waitFor("second login", () -> Host.toasts().subList(before, Host.toasts().size()).stream().anyMatch(t -> t.contains(LOGIN_OK)));

        page = openGuestPage(chooser);
        type(page, name, "wrong123");
        view(page, "guest_act_login_btn").performClick();
        Host.waitForToast("(>_<)调用login函数失败");
    }

    @Test
    public void facebookLoginReachesTheGameAndACancelShowsTheTip() throws Exception {
        SdkLoginSelectActivity chooser = openChooser(true);
        view(chooser, "login_act_fb_btn").performClick();
        ShadowActivity.IntentForResult screen = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, screen.requestCode);
        // Cancelling the Facebook screen gives the 32001 failure toast; the Google test expects
        // 32002 for its cancel.
        shadowOf(chooser).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.toastShown("32001 로그인 실패"));

        view(chooser, "login_act_fb_btn").performClick();
        screen = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-1001"));
        Host.waitForToast(LOGIN_OK);
        // The toast list is the assertion message, so a failure shows every toast seen.
        assertTrue(Host.toasts().toString(), Host.toastShown("channelUid=fb-1001"));
    }

    @Test
    public void googleLoginReachesTheGameAndACancelShowsTheTip() throws Exception {
        SdkLoginSelectActivity chooser = openChooser(true);
        view(chooser, "login_act_google_btn").performClick();
        ShadowActivity.IntentForResult screen = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(SdkGoogleLoginHelper.RC_SIGN_IN, screen.requestCode);
        shadowOf(chooser).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.toastShown("32002 로그인 실패"));

        view(chooser, "login_act_google_btn").performClick();
        screen = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g-2002").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Kim"));
        Host.waitForToast(LOGIN_OK);
        assertTrue(Host.toasts().toString(), Host.toastShown("channelUid=g-2002"));
    }

    @Test
    public void logoutReachesTheGameWhichOpensTheLoginAgain() throws Exception {
        demo = Host.start();
        Host.waitForToast("调用init函数成功");
        // Records listener callback names from here on, so the wait below can see onLogoutSuccess.
        List<String> calls = Host.recordListener();
        demo.findViewById(R.id.btn_logout).performClick();
        Host.waitFor("onLogoutSuccess", () -> calls.contains("onLogoutSuccess"));
        assertEquals(SdkLoginSelectActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
