/* Stand-in for the Naver cafe SDK's Glink (the real SDK can't be had here): only the members this project calls.
   The cafe pages are opened as plain web links with ACTION_VIEW; calls are logged under the tag "Glink". */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Glink {

    public static final String TAG = "Glink";
    public static final String CAFE_URL = "https://cafe.naver.com/ca-fe/cafes/";

    private static boolean initialized;
    private static int cafeId;
    private static String clientId;
    private static String clientSecret;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Glink.clientId = clientId;
        Glink.clientSecret = clientSecret;
        Glink.cafeId = cafeId;
        initialized = true;
        Log.d(TAG, "init " + cafeId + " " + clientId);
    }

    /** Opens https://cafe.naver.com/ca-fe/cafes/<cafeId>. */
    public static void startHome(Activity activity) {
        open(activity, CAFE_URL + cafeId);
    }

    /** Opens .../cafes/<cafeId>/articles/<articleId>. */
    public static void startArticle(Activity activity, int articleId) {
        open(activity, CAFE_URL + cafeId + "/articles/" + articleId);
    }

    /** Opens .../cafes/<cafeId>/articles/write. */
    public static void startWrite(Activity activity) {
        open(activity, CAFE_URL + cafeId + "/articles/write");
    }

    /** Opens .../cafes/<cafeId>/articles/write?image=<encoded uri>. */
    public static void startImageWrite(Activity activity, String imageUri) {
        open(activity, CAFE_URL + cafeId + "/articles/write?image=" + Uri.encode(imageUri));
    }

    /** Opens .../cafes/<cafeId>/articles/write?video=<encoded uri>. */
    public static void startVideoWrite(Activity activity, String videoUri) {
        open(activity, CAFE_URL + cafeId + "/articles/write?video=" + Uri.encode(videoUri));
    }

    public static void stop(Activity activity) {
        Log.d(TAG, "stop");
    }

    public static boolean isShowGlink(Activity activity) {
        return initialized;
    }

    public static int getCafeId() {
        return cafeId;
    }

    public static String getClientId() {
        return clientId;
    }

    private static void open(Activity activity, String url) {
        Log.d(TAG, "open " + url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + url);
        }
    }
}
