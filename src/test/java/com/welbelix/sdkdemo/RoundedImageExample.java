package com.welbelix.sdkdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.igaworks.adpopcorn.activity.image.RoundedImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Example (not part of the plain test run): a RoundedImageView showing a square bitmap with rounded
 * corners, saved as target/rounded-image.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageExample {

    /** A 200x200 RoundedImageView (corner radius 40) with a square blue bitmap, drawn on a transparent bitmap. */
    static Bitmap render() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication(), 40f);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(30, 90, 200));
        view.setImageBitmap(square);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void saveExample() throws Exception {
        try (OutputStream out = new FileOutputStream("target/rounded-image.png")) {
            render().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/rounded-image.png");
    }
}
