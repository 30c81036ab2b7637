package com.renridor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renridor.activities.MainActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The start (README): the stand-in backend, then the app as a phone launches it: the application
 * from the manifest, then the LAUNCHER activity. Prints the texts on the screen and writes
 * target/start.png. Its name keeps it out of the test run.
 */
public class StartApp extends AppRun {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend at " + server.baseUrl());
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity home = launch(MainActivity.class, launcher);
        waitUntil("the home page's replies", () -> server.device(uuid()) != null);
        Thread.sleep(1500);
        idle();
        System.out.println("---- screen ----\n" + screenText(home) + "----------------");
        screenshot(home.getWindow().getDecorView(), "target/start.png");
    }

    static void screenshot(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
