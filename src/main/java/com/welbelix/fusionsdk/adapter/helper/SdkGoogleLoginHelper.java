/*
 * Wraps Google Sign-In in static state shared across calls. init reads the client id from the
 * adapter's gp_client_id parameter and builds a client that requests email and an ID token.
 * login4Google starts the sign-in activity, and the caller must pass the result to
 * onActivityResult. A successful sign-in sends the token, id and display name to the adapter and
 * closes the login page. signOut and revokeAccess both report a logout when their task completes.
 */
package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welbelix.fusionsdk.adapter.IAdapter;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.common.utils.tool.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

public class SdkGoogleLoginHelper {
    /**
     * onActivityResult here doesn't check the request code, so callers should route only results
     * with this code to it.
     */
    public static final int RC_SIGN_IN = 9001;
    private static boolean isInitSuccess = false;
    /**
     * Activity that started the latest sign-in; it is finished on success and used to show failure
     * tips.
     */
    private static Activity loginPageActivity;
    private static GoogleSignInClient mGoogleSignInClient;
    private static IAdapter sdkAdapter;

    /**
     * Must run before login4Google, signOut or revokeAccess, which use the client built here.
     */
    public static void init(Activity activity, IAdapter adapter) {
        sdkAdapter = adapter;
        String clientId = sdkAdapter.getSdkParam("gp_client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientId)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        isInitSuccess = true;
    }

    /**
     * The account map carries the ID token, account id and display name under fixed keys, tagged
     * with the Google Play login type.
     */
    private static void onLoginSuccess(Activity activity, GoogleSignInAccount account) {
        MkLog.i("login success ");
        HashMap<String, String> accountHashMap = new HashMap<>();
        accountHashMap.put("token", account.getIdToken());
        accountHashMap.put("accountID", account.getId());
        accountHashMap.put("accountName", account.getDisplayName());
        if (loginPageActivity != null && !loginPageActivity.isFinishing()) {
            loginPageActivity.finish();
        }
        if (sdkAdapter != null) {
            sdkAdapter.afterLoginSDK(new ApiLoginAccount(SdkConstant.login_type_gp, accountHashMap));
        }
    }

    public static void dismissLoadingDialog() {
        LoadingProgressDialog.getInstance().disProgressDialog();
    }

    /**
     * Dismisses the loading dialog and shows the code to the user; the adapter is not told about
     * the failure.
     */
    private static void onLoginFail(int code, String msg) {
        dismissLoadingDialog();
        String failedMsg = "login fail or cancel about Google Play, code: " + code + " msg: " + msg;
        MkLog.e(failedMsg);
        MkUtil.showTip(loginPageActivity, code + " 로그인 실패");
    }

    /**
     * Ignored until init has run; the result intent is turned into a sign-in task.
     */
    public static void onActivityResult(Activity activity, Intent data) {
        if (isInitSuccess) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(activity, task);
        }
    }

    private static void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which leads to
            // onLoginFail with 32002 and the status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            MkLog.i("account" + account.toString());
            onLoginSuccess(activity, account);
        } catch (ApiException e) {
            MkLog.w("signInResult:failed code=" + e.getStatusCode());
            onLoginFail(32002, "signInResult:failed code= " + e.getStatusCode());
        }
    }

    private static void onLogoutSuccess() {
        if (sdkAdapter != null) {
            sdkAdapter.afterLogoutSDK();
        }
    }

    public static void signOut(Activity activity) {
        // The listener runs whether or not signing out succeeded, since onLogoutSuccess doesn't
        // inspect the task.
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                onLogoutSuccess();
            }
        });
    }

    public static void revokeAccess(Activity activity) {
        // Same as signOut: the adapter hears of a logout however the revoke task ended.
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                onLogoutSuccess();
            }
        });
    }

    public static void login4Google(Activity activity) {
        MkLog.i("login4gp");
        if (isInitSuccess) {
            // Stored before launching so the result handlers can finish it or show a tip on it.
            loginPageActivity = activity;
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            String msg = "The Google Play has not been initialized";
            MkLog.e(msg);
            MkUtil.showTip(activity, msg);
        }
    }
}
