package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

/**
 * Naver Glink SDK封装。
 */
public class SdkCafeBBSHelper extends BaseHelper {


    private static SdkCafeBBSHelper instance = null;

    /**
     * Creates the helper on the first call, and later calls return the same object.
     */
    public static SdkCafeBBSHelper getInstance() {
        if (instance == null) {
            instance = new SdkCafeBBSHelper();
        }
        return instance;
    }

    @Override
    public String getLogTag() {
        return "CafeBBS";
    }

    /**
     * 初始化Glink。
     *
     * @param activity
     * @param cafeId   Glink的cafe ID。
     * @param clientID
     * @param clientSecret
     */
    public void init(Activity activity, int cafeId,String clientID, String clientSecret) {
        printDebugLog("init");
        // The argument order differs: this method takes cafeId first, while Glink.init takes it
        // last.
        Glink.init(activity, clientID, clientSecret, cafeId);
    }

    /**
     * 开始Glink。
     *
     * @param activity
     */
    public void startBBS(Activity activity) {
        Glink.startHome(activity);
    }

    /**
     * 打开指定ID的Glink文章。
     *
     * @param activity
     * @param articleId
     */
    public void openArticle(Activity activity, int articleId) {
        Glink.startArticle(activity, articleId);
    }

    /**
     * 打开Glink写文章页面。
     *
     * @param activity
     */
    public void openWrite(Activity activity) {
        Glink.startWrite(activity);
    }

    /**
     * 打开附带指定图像的Glink写文章页面。
     * @param activity
     * @param imageUri 图像的uri 文本
     */
    public void openImageWrite(Activity activity, String imageUri) {
        // The image location is passed as a string, not an android.net.Uri.
        Glink.startImageWrite(activity, imageUri);
    }

    /**
     * 打开附带指定视频的Glink写文章页面。
     *
     * @param activity
     * @param videoUri 视频的uri 文字
     */
    public void openVideoWrite(Activity activity, String videoUri) {
        Glink.startVideoWrite(activity, videoUri);
    }

    /**
     * GLINK停止。
     *
     * @param activity
     */
    public void stopBBS(Activity activity) {
        Glink.stop(activity);
    }

    /**
     * 检查Glink可用状态
     *
     * @param activity
     */
    public boolean isShowGlink(Activity activity) {
        // The result comes straight from Glink each time and nothing is cached here.
        return Glink.isShowGlink(activity);
    }

}
