/*
 * Timestamps three steps, channel login, account login and entering the game, and logs each with
 * the milliseconds since the step before.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

/**
 * 记录玩家从渠道登录到进入游戏的各个阶段及其时间
 */
public class LifecycleTracker {

    private static LifecycleTracker instance;

    private long channelLoginTime;
    private long accountLoginTime;
    private long enterGameTime;

    public static LifecycleTracker getInstance() {
        if (instance == null) {
            instance = new LifecycleTracker();
        }
        return instance;
    }

    /**
     * The next getInstance then starts with all three times at 0.
     */
    public static void release() {
        instance = null;
    }

    public void onChannelLogin(Activity activity) {
        channelLoginTime = MkUtil.now();
        MkLog.i("lifecycle: channel login");
    }

    public void onAccountLogin(Activity activity) {
        accountLoginTime = MkUtil.now();
        // If onChannelLogin never ran, channelLoginTime is 0 and the logged gap is the full
        // current time in milliseconds.
        MkLog.i("lifecycle: account login, " + (accountLoginTime - channelLoginTime) + "ms after channel login");
    }

    public void onEnterGame(Activity activity) {
        enterGameTime = MkUtil.now();
        MkLog.i("lifecycle: enter game, " + (enterGameTime - accountLoginTime) + "ms after account login");
    }
}
