/* Stand-in for the Facebook SDK's CallbackManager (the real SDK can't be had here): only the members this project calls.
   An activity forwards its results here; results of a registered request code go to that code's handler. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** Returns true when the result belonged to a registered request code. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
