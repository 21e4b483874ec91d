/*
 * Launches the app once outside a device and saves what it shows. ApiStandIn.launch is given a log
 * file, Picasso's content provider is registered under the app's authority, and SplashActivity is
 * started and given one second of looper time. The activity the splash screen starts is then built
 * from that same Intent and given time to load. Finally its decor view is drawn into a bitmap
 * under native graphics mode, written as a PNG, and the screen's name and the file's path are
 * printed.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralvilix.truenorth.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.ApiStandIn;

/**
 * The start: launches the app as its host does, SplashActivity under Robolectric with the API
 * stand-in running, follows it to the screen it opens, and leaves a screenshot of that screen.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStandIn.launch(new File("target/standin/standin.log"));
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ralvilix.truenorth.com.squareup.picasso");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of main-looper time lets the splash screen's scheduled start of the next
        // screen run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class named in the Intent is loaded by reflection and built with that Intent, so the
        // screen sees the extras the splash screen set.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One hundred rounds, each of 20 ms of real sleep and 20 ms of looper time, give about two
        // seconds for background work to finish and for its main-thread posts to run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View decor = screen.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view's size.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] the app opened " + screen.getClass().getSimpleName() + "; screenshot: " + png.getAbsolutePath());
    }
}
