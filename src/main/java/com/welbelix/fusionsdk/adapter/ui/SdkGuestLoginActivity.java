/*
 * Guest account screen where one pair of account and password fields serves two modes: login (the
 * default) and register, tracked by isRegisterActPage. onCreate registers the activity with
 * SdkActivityCollector and inflates the layout by name. initView then resolves views and drawables
 * by name, wires the click listeners, and prefills the fields from the locally stored guest
 * account. Login and register apply the same validation to the trimmed input before calling
 * SdkManager. The on-screen back image and the hardware back key both go through onPageFinish,
 * which leaves register mode first and finishes the activity only from login mode.
 */
package com.welbelix.fusionsdk.adapter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.SdkActivityCollector;
import com.welbelix.fusionsdk.adapter.utils.SdkManager;
import com.welbelix.fusionsdk.adapter.utils.SdkUtils;
import com.welbelix.fusionsdk.util.MkUtil;

public class SdkGuestLoginActivity extends SdkBaseActivity {

    /**
     * Holds this activity so the anonymous listeners, tips and SdkManager calls all receive it as
     * their Activity.
     */
    private Activity instance;
    private LinearLayout contentLinearLayout;//内容LinearLayout
    private LinearLayout loginOrRegLinearLayout;//登录和注册LinearLayout
    private LinearLayout registerActLinearLayout;//注册页面LinearLayout
    private EditText accountEditText;//账号输入行
    private EditText psdEditText;//密码输入框
    /**
     * Set to true by the register button and cleared by onPageFinish; it decides whether back
     * returns to login mode or closes the page.
     */
    private boolean isRegisterActPage = false;//注册页面是否打开

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkActivityCollector.addActivity(this);
        instance = this;
        // The layout is resolved at runtime by its resource name through ReflectResource, and the
        // widget ids below are resolved the same way.
        setContentView(getReflectResource().getResApkLayoutView(instance, "sdk_act_guest_layout"));
        initView();
    }

    private void initView() {
        contentLinearLayout = (LinearLayout) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_content_ly"));
        LinearLayout accountLinearLayout = (LinearLayout) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_account_ly"));
        LinearLayout passwordLinearLayout = (LinearLayout) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_password_ly"));
        loginOrRegLinearLayout = (LinearLayout) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_login_ly"));
        registerActLinearLayout = (LinearLayout) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_register_act_ly"));

        ImageView backImageView = (ImageView) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_back_im"));
        ImageView accountImageView = (ImageView) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_account_im"));
        ImageView lockImageView = (ImageView) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_lock_im"));
        accountEditText = (EditText) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_account_et"));
        psdEditText = (EditText) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_password_et"));
        TextView loginButton = (TextView) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_login_btn"));
        TextView registerButton = (TextView) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_register_btn"));
        TextView registerActButton = (TextView) findViewById(getReflectResource().getResApkWidgetViewID("guest_act_register_act_btn"));

        // setBackground returns without change when a drawable lookup yields null, so the view
        // keeps its layout background.
        setBackground(contentLinearLayout, getReflectResource().getResApkDrawable("sdk_guest_login_bg"));
        setBackground(accountImageView, getReflectResource().getResApkDrawable("sdk_guest_account"));
        setBackground(backImageView, getReflectResource().getResApkDrawable("sdk_back_im"));
        setBackground(lockImageView, getReflectResource().getResApkDrawable("sdk_guest_lock"));
        // Both input rows use the same edit-text background drawable.
        setBackground(accountLinearLayout, getReflectResource().getResApkDrawable("sdk_guest_login_edittext_bg"));
        setBackground(passwordLinearLayout, getReflectResource().getResApkDrawable("sdk_guest_login_edittext_bg"));
        setBackground(loginButton, getReflectResource().getResApkDrawable("sdk_guest_login_button_bg1"));
        setBackground(registerButton, getReflectResource().getResApkDrawable("sdk_guest_login_button_bg2"));
        setBackground(registerActButton, getReflectResource().getResApkDrawable("sdk_guest_login_button_bg3"));

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageFinish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering register mode clears both fields, so prefilled login credentials are
                // not submitted as a new account; the same two EditTexts serve both modes.
                isRegisterActPage = true;
                accountEditText.setText("");
                psdEditText.setText("");
                loginOrRegLinearLayout.setVisibility(View.GONE);
                registerActLinearLayout.setVisibility(View.VISIBLE);
            }
        });

        registerActButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // Prefill runs last because it needs accountEditText and psdEditText already assigned.
        showLocalAccountInfo(instance);
    }

    /**
     * Expects an array with the name at index 0 and the password at index 1. Both must be
     * non-empty to prefill, so a stored name with an empty password leaves the fields as they are.
     */
    private void showLocalAccountInfo(Activity activity) {
        String[] localAccountInfo = SdkUtils.getGuestLoginAccount(activity);
        String localAccountName = localAccountInfo[0];
        String localAccountPwd = localAccountInfo[1];
        if (!TextUtils.isEmpty(localAccountName) && !TextUtils.isEmpty(localAccountPwd)) {
            accountEditText.setText(localAccountName);
            psdEditText.setText(localAccountPwd);
        }
    }

    /**
     * The checks run in order and stop at the first failure, showing a single tip each time. They
     * cover an empty account, an empty password, either value shorter than 6 characters after
     * trimming, and then the account's first character via MkUtil.isValidFirstChar. For example,
     * "abc12" with "secret1" fails the length check even though the password is long enough.
     */
    private void login() {
        String account = accountEditText.getText().toString().trim();
        String psd = psdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            MkUtil.showTip(instance, "아이디를 작성해 주세요");
        } else if (TextUtils.isEmpty(psd)) {
            MkUtil.showTip(instance, "비밀번호를 작성해 주세요");
        } else if (account.length() < 6 || psd.length() < 6) {
            MkUtil.showTip(instance, "아이디 혹은 비밀번호를 6자 이상으로 설정해 주세요");
        } else if (!MkUtil.isValidFirstChar(account)) {
            MkUtil.showTip(instance, "아이디는 영문으로 시작해야 합니다");
        } else {
            //登录操作实现
            SdkManager.sdkGuestLogin(instance, account, psd);
        }

    }

    /**
     * Applies the same validation chain as login, so the two must change together. Unlike login,
     * it also passes contentLinearLayout to SdkManager.sdkGuestRegister.
     */
    private void register() {
        String account = accountEditText.getText().toString().trim();
        String psd = psdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            MkUtil.showTip(instance, "아이디를 작성해 주세요");
        } else if (TextUtils.isEmpty(psd)) {
            MkUtil.showTip(instance, "비밀번호를 작성해 주세요");
        } else if (account.length() < 6 || psd.length() < 6) {
            MkUtil.showTip(instance, "아이디 혹은 비밀번호를 6자 이상으로 설정해 주세요");
        } else if (!MkUtil.isValidFirstChar(account)) {
            MkUtil.showTip(instance, "아이디는 영문으로 시작해야 합니다");
        } else {
            //注册操作实现
            SdkManager.sdkGuestRegister(instance, account, psd, contentLinearLayout);
        }
    }

    /**
     * From register mode, this shows the login/register buttons again, hides the register panel,
     * and re-prefills the saved account, because entering register mode cleared the fields. From
     * login mode, it finishes the activity.
     */
    private void onPageFinish() {
        if (isRegisterActPage) {
            isRegisterActPage = false;
            loginOrRegLinearLayout.setVisibility(View.VISIBLE);
            registerActLinearLayout.setVisibility(View.GONE);
            //显示本地存储的账号信息
            showLocalAccountInfo(instance);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is skipped, so the framework's default back handling never
        // runs and the page changes only through onPageFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onPageFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
