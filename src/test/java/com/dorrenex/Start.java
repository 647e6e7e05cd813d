/*
 * Launches the app through Host as a manual run and lets one second of the main looper pass, so
 * the stream's 500 ms preparation completes. It then prints the two status labels and draws the
 * window's decor view into a bitmap saved as a PNG under target.
 */
package com.dorrenex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in Robolectric from its launcher activity (README: the start); not part of the test run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        DorreNex main = new Host().launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("status:    " + ((TextView) main.findViewById(R.id.status)).getText());
        System.out.println("buffering: " + ((TextView) main.findViewById(R.id.buffering)).getText());
        View screen = main.getWindow().getDecorView();
        // Native graphics mode makes drawing produce real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture:   target/main-screen.png");
    }
}
