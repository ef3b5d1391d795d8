/*
 * Moves a channel login result onto the UI thread and continues it in BaseAdapter's four-argument
 * afterLoginSDK.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

final class LoginResultRunnable implements Runnable {
    final BaseAdapter adapter;
    private final ApiLoginAccount account;

    LoginResultRunnable(BaseAdapter baseAdapter, ApiLoginAccount apiLoginAccount) {
        this.adapter = baseAdapter;
        this.account = apiLoginAccount;
    }

    @Override
    public final void run() {
        MkLog.i("afterLoginSDK");
        // The channel name comes from the value saved by the last successful server check, or
        // whatever the helper holds before any.
        String channelName = UsLocalSaveHelper.getInstance().getChannelName();
        adapter.afterLoginSDK(adapter.appActivity, account, channelName, null);
    }
}
