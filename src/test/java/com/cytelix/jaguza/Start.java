package com.cytelix.jaguza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the app as the launcher does, with the stand-in server running, follows each
 * activity it starts, and saves a PNG of the screen it lands on under target/screens/. Run alone: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        Activity screen = launch(SplashScreenActivity.class, main);
        for (Intent next; (next = shadowOf(screen).peekNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.cytelix.jaguza.")) {
                screen = follow(screen);
            } else {
                shadowOf(screen).getNextStartedActivity(); // the system's screens (permission requests)
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Landed on " + screen.getClass().getName() + "; screen saved to " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
