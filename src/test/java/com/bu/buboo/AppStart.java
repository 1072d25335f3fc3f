package com.bu.buboo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bu.buboo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity,
 * taps Start, waits for the start chain and saves screenshots of each screen under
 * target/screenshots/. With -Dbackend=stopped the stand-in is stopped before the tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        BackendServer backend = TestApp.backend();
        if ("stopped".equals(System.getProperty("backend"))) {
            backend.stop();
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "1-splash.png");

        TestApp.click(splash.startButton);
        TestApp.waitFor(() -> splash.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("Start chain failed, toast: " + ShadowToast.getTextOfLatestToast());
            save(splash, "2-splash-after-failure.png");
            return;
        }
        Activity screen = Robolectric.buildActivity(loadActivity(next), next).setup().get();
        System.out.println("Start chain opened " + screen.getClass().getSimpleName());
        save(screen, "2-" + screen.getClass().getSimpleName() + ".png");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
