/* Stand-in for the Facebook SDK's CallbackManagerImpl (the real SDK can't be had here): keeps one result handler per
   request code, in memory. */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {

    private final Map<Integer, CallbackManager> handlers = new HashMap<>();

    public void registerCallback(int requestCode, CallbackManager handler) {
        handlers.put(requestCode, handler);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager handler = handlers.get(requestCode);
        return handler != null && handler.onActivityResult(requestCode, resultCode, data);
    }
}
