/*
 * Starts the demo, checks that each of its eight buttons is visible with a non-empty label, and
 * waits for the init toast including its success message.
 */
package com.welbelix.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.ulugames.euros.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void demoOpensWithItsEightButtonsAndInitRuns() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        int[] ids = {R.id.btn_init, R.id.btn_login, R.id.btn_logout, R.id.btn_google_pay, R.id.btn_submit,
                R.id.btn_exit, R.id.btn_bbs, R.id.btn_service};
        for (int id : ids) {
            Button button = demo.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.getText().length() > 0);
        }
        // Init runs at start with no click; this wait matches the full text, including the SDK's
        // message.
        Host.waitForToast("调用init函数成功,msg:SDK 初始化成功");
    }
}
