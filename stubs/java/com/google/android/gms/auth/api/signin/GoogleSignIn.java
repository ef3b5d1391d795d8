/* Stand-in for Google Play services' GoogleSignIn (the real library can't be had here): only the members this project
   calls. The sign-in screen's result intent carries the account as a person signing in would give it: EXTRA_ACCOUNT_ID,
   EXTRA_DISPLAY_NAME, EXTRA_EMAIL, or EXTRA_ERROR_CODE on failure; a null or empty result means the user cancelled. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    /** Sign-in screen intent: the caller's package, the requested client id and whether the email was requested. */
    public static final String EXTRA_PACKAGE_NAME = "com.google.android.gms.auth.extra.PACKAGE_NAME";
    public static final String EXTRA_CLIENT_ID = "com.google.android.gms.auth.extra.CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.extra.REQUEST_EMAIL";
    /** Result intent: the account, or an int status code on failure. */
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.extra.ACCOUNT_ID";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.extra.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.auth.extra.ERROR_CODE";
    public static final int SIGN_IN_CANCELLED = 12501;

    /** Options of the last sign-in intent handed out, and the account signed in with them. */
    static GoogleSignInOptions pendingOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            int code = data.getIntExtra(EXTRA_ERROR_CODE, 0);
            return Task.forException(new ApiException(code, "sign in failed"));
        }
        String accountId = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (accountId == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        GoogleSignInOptions options = pendingOptions;
        String idToken = null;
        if (options.serverClientId != null) {
            String raw = options.serverClientId + ":" + accountId + ":" + UUID.randomUUID();
            idToken = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        }
        String email = options.requestEmail ? data.getStringExtra(EXTRA_EMAIL) : null;
        signedInAccount = new GoogleSignInAccount(accountId, idToken, data.getStringExtra(EXTRA_DISPLAY_NAME), email);
        return Task.forResult(signedInAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount() {
        return signedInAccount;
    }
}
