/*
 * Checks the rounded-image render: both tested corners are transparent and the centre is the
 * opaque source colour. NATIVE graphics mode makes Robolectric actually draw the pixels.
 */
package com.welbelix.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageTest {

    @Test
    public void cornersAreClearAndTheImageFillsTheInside() {
        Bitmap bitmap = RoundedImageExample.render();
        // (2,2) lies about 54 px from the corner arc's centre at (40,40), beyond the radius of 40.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(0, Color.alpha(bitmap.getPixel(197, 197)));
        assertNotEquals(0, Color.alpha(bitmap.getPixel(100, 100)));
        assertEquals(Color.rgb(30, 90, 200), bitmap.getPixel(100, 100));
    }
}
