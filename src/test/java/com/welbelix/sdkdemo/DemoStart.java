/*
 * Runs the demo activity under Robolectric with native graphics and waits for its first toast as
 * the sign that init is done. It then prints every button label and all toasts, and saves the
 * window as target/demo-start.png.
 */
package com.welbelix.sdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The demo's start (not part of the plain test run): launches SDKDemoMainActivity with the stand-ins up,
 * lets its init run, prints the buttons' labels and the toasts, and saves target/demo-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

    @Test
    public void start() throws Exception {
        SDKDemoMainActivity demo = Host.start();
        // Any toast ends this wait, whether init succeeded or failed.
        Host.waitFor("init", () -> !Host.toasts().isEmpty());
        View root = demo.getWindow().getDecorView();
        printButtons(root);
        System.out.println("Toasts: " + Host.toasts());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/demo-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/demo-start.png");
        // Runs the main-looper work still queued before the test ends.
        shadowOf(demo.getMainLooper()).idle();
    }

    /**
     * Depth-first walk: a Button prints its text, a ViewGroup recurses into its children in order,
     * and other views are skipped.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
