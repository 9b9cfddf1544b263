/*
 * A JUnit entry point that starts the app's main screen under Robolectric and saves what it draws.
 * newProcess resets state as if the app were started fresh, startMain brings up MainActivity, and
 * screenshot renders the window's decor view into a bitmap. The PNG's path is printed so the
 * caller can find it.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs MainActivity under Robolectric at a phone size and writes
 * a PNG of its screen to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.newProcess();
        MainActivity activity = TestSupport.startMain();
        File png = screenshot(activity.getWindow().getDecorView(), "main");
        System.out.println("Main screen: " + png.getAbsolutePath());
    }

    static File screenshot(View view, String name) throws Exception {
        // The view must already be laid out: Bitmap.createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory, and the folder is made on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
