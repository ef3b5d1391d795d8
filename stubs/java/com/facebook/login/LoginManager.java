/* Stand-in for the Facebook SDK's LoginManager (the real SDK can't be had here): only the members this project calls.
   A login starts the sign-in screen (action ACTION_LOGIN) for REQUEST_CODE; the result intent that comes back carries
   the account as a person signing in would give it (EXTRA_USER_ID, or EXTRA_ERROR on failure). */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    /** Sign-in screen intent: the application id and the requested permissions (ArrayList of String). */
    public static final String EXTRA_APPLICATION_ID = "com.facebook.extra.APPLICATION_ID";
    public static final String EXTRA_PERMISSIONS = "com.facebook.extra.PERMISSIONS";
    /** Result intent: the signed-in user's id, or an error message. */
    public static final String EXTRA_USER_ID = "com.facebook.extra.USER_ID";
    public static final String EXTRA_ERROR = "com.facebook.extra.ERROR";

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                handleResult(resultCode, data, callback);
                return true;
            }
        });
    }

    private void handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String error = data == null ? "Login result has no data" : data.getStringExtra(EXTRA_ERROR);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (error == null && userId == null) {
            error = "Login result has no user id";
        }
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        String appId = FacebookSdk.getApplicationId();
        String raw = appId + ":" + userId + ":" + UUID.randomUUID();
        String token = "EA" + Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        currentAccessToken = new AccessToken(token, appId, userId);
        callback.onSuccess(new LoginResult(currentAccessToken));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        currentAccessToken = null;
    }

    public AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }
}
