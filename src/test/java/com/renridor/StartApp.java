package com.renridor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renridor.activities.MainActivity;
import com.renridor.dialog.CrazyAdDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in backend, then the app as a phone launches it: the application
 * from the manifest, then the LAUNCHER activity. Prints the texts on the screen and writes
 * target/start.png, and target/start-popup.png of the pop-up ad. Its name keeps it out of the
 * test run.
 */
public class StartApp extends AppRun {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend at " + server.baseUrl());
        // This is the manifest's LAUNCHER entry, the same Intent a phone's launcher uses.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity home = launch(MainActivity.class, launcher);
        // This uuid's device record appears on the server once the home page's calls have gone
        // through.
        waitUntil("the home page's replies", () -> server.device(uuid()) != null);
        // Images arrive on their own threads; Fresco's fade-in starts at their first frame.
        Thread.sleep(2000);
        idle();
        System.out.println("---- screen ----\n" + screenText(home) + "----------------");
        screenshot(home.getWindow().getDecorView(), "target/start.png");
        // The pop-up ad is a window of its own, over the home page.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CrazyAdDialog && dialog.isShowing()) {
                screenshot(dialog.getWindow().getDecorView(), "target/start-popup.png");
            }
        }
    }

    /** Draws a frame, lets the clock run on past the fade-ins, and writes the next frame. */
    static void screenshot(View root, String path) throws Exception {
        // root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the fade-ins; its pixels are discarded.
        root.draw(new Canvas(bitmap));
        // Runs the main looper's clock 500 ms ahead so the fades finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Clears the first frame so the second one is not drawn over it.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
