/*
 * Login entry screen offering Facebook, Google and guest sign-in. On a launch where SdkUtils
 * reports the first-open flag, the content layout stays hidden until the consent dialog's onAgree
 * runs. That callback applies the push choice through IgawLiveOps, clears the flag and reveals the
 * content. The Facebook and Google flows start in their helpers and come back through
 * onActivityResult, which forwards the results. Guest login shows a tip dialog unless the stored
 * guest-tip day equals today; the back key is swallowed.
 */
package com.welbelix.fusionsdk.adapter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.liveops.IgawLiveOps;
import com.welbelix.fusionsdk.adapter.helper.SdkFacebookLoginHelper;
import com.welbelix.fusionsdk.adapter.helper.SdkGoogleLoginHelper;
import com.welbelix.fusionsdk.adapter.utils.SdkActivityCollector;
import com.welbelix.fusionsdk.adapter.utils.SdkGuestLoginTipDialog;
import com.welbelix.fusionsdk.adapter.utils.SdkLog;
import com.welbelix.fusionsdk.adapter.utils.SdkPerActionDialog;
import com.welbelix.fusionsdk.adapter.utils.SdkUtils;

import java.util.Map;

public class SdkLoginSelectActivity extends SdkBaseActivity {

    /**
     * Made visible either directly in onCreate or from the consent dialog's onAgree, depending on
     * the first-open flag.
     */
    private LinearLayout contentLinearLayout;
    private Activity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkActivityCollector.addActivity(this);
        instance = this;
        setContentView(getReflectResource().getResApkLayoutView(instance, "sdk_act_login_layout"));
        initView();
        // The first-open flag is cleared only inside the consent dialog's onAgree, so the dialog
        // appears on each launch until consent is given.
        boolean isShow = SdkUtils.getIsFirstOpenAppTag(instance);
        if (isShow) {
            //展示用户协议弹窗
            showPermissionDialog();
        } else {
            //直接显示登录页面
            contentLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPermissionDialog() {
        SdkPerActionDialog perActionDialog = new SdkPerActionDialog(instance,
                new SdkPerActionDialog.IPerDialogOnClickListener() {
                    // Requires both game_rule and account_info, and exits the process if either is
                    // false. The Boolean values are unboxed, so all three keys (game_rule,
                    // account_info, agree_push) must be present in the map.
                    @Override
                    public void onAgree(Map<String, Boolean> per4Map) {
                        //点击同意
                        if (!per4Map.get("game_rule") || !per4Map.get("account_info")) {
                            //不同意用户协议或隐私权限,退出游戏
                            System.exit(0);
                        }
                        // Push opt-in is optional, and enableService is called with the user's
                        // choice either way, so both true and false are applied explicitly.
                        boolean isEnablePush = per4Map.get("agree_push");
                        //客户是否同意开启消息推送
                        if (isEnablePush) {
                            IgawLiveOps.enableService(instance, true);
                            SdkLog.d("enable push = true");
                        } else {
                            IgawLiveOps.enableService(instance, false);
                            SdkLog.d("enable push = false");
                        }
                        //更新非第一次打开了app
                        SdkUtils.setIsFirstOpenAppTag(instance, false);
                        //显示登录界面
                        contentLinearLayout.setVisibility(View.VISIBLE);
                    }
                });
        perActionDialog.show();
    }

    private void initView() {
        contentLinearLayout = (LinearLayout) findViewById(getReflectResource().getResApkWidgetViewID("login_act_content_ly"));
        ImageView faLoginButton = (ImageView) findViewById(getReflectResource().getResApkWidgetViewID("login_act_fb_btn"));
        ImageView googleLoginButton = (ImageView) findViewById(getReflectResource().getResApkWidgetViewID("login_act_google_btn"));
        ImageView guestLoginButton = (ImageView) findViewById(getReflectResource().getResApkWidgetViewID("login_act_guest_btn"));

        setBackground(faLoginButton, getReflectResource().getResApkDrawable("sdk_login_facebook"));
        setBackground(googleLoginButton, getReflectResource().getResApkDrawable("sdk_login_google"));
        setBackground(guestLoginButton, getReflectResource().getResApkDrawable("sdk_login_guest"));

        //facebook登录
        faLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkFacebookLoginHelper.login4Fb(instance);
            }
        });

        //google登录
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkGoogleLoginHelper.login4Google(instance);
            }
        });

        //游客登录
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares today's day string with the stored guest-tip day. If no day is stored,
                // or it differs from today, the tip dialog is shown; if it matches, the guest page
                // opens directly. The stored day is not written anywhere in this method.
                String curDay = SdkUtils.getCurrentDay();
                //当天首次游客登录时先显示提示弹窗
                String localDay = SdkUtils.getGuestLoginTipTag(instance);
                if (TextUtils.isEmpty(localDay)) {
                    guestLoginTipDialog(instance);
                } else if (!curDay.equals(localDay)) {
                    guestLoginTipDialog(instance);
                } else if (curDay.equals(localDay)) {
                    //日期相同，直接打开游客页面
                    openGuestPage();
                }
            }
        });

    }

    /**
     * The guest page opens only from this dialog's onAgree callback.
     */
    private void guestLoginTipDialog(Activity activity) {
        SdkGuestLoginTipDialog loginTipDialog = new SdkGuestLoginTipDialog(activity,
                new SdkGuestLoginTipDialog.ILoginTipDialogOnClickListener() {
                    @Override
                    public void onAgree() {
                        openGuestPage();
                    }
                });
        loginTipDialog.show();
    }

    /**
     * Starts SdkGuestLoginActivity without finishing this screen, so when the guest page finishes
     * the user returns here.
     */
    private void openGuestPage() {
        Intent guestIntent = new Intent(instance, SdkGuestLoginActivity.class);
        startActivity(guestIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook helper unfiltered, while the Google helper
        // receives only results whose request code is RC_SIGN_IN.
        super.onActivityResult(requestCode, resultCode, data);
        //FB登录
        SdkFacebookLoginHelper.onActivityResult(requestCode, resultCode, data);
        //Google登录请求码
        if (requestCode == SdkGoogleLoginHelper.RC_SIGN_IN) {
            SdkGoogleLoginHelper.onActivityResult(instance, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed and super.onKeyDown is skipped, so the login screen cannot be
            // closed with the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
