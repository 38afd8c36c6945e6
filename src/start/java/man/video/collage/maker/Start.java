/*
 * Runs the launcher activity under Robolectric and follows it to the activity it starts next. show
 * is used for both screens. It builds the activity from an intent's component class, runs it to
 * visible, pumps the main looper and draws the window's decor view into an ARGB bitmap. That
 * bitmap is written as a PNG, and the activity is returned so its next started intent can be read.
 */
package man.video.collage.maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on Robolectric from its launcher, as a user would: the storage permission is
 * granted, the splash runs its 7 s, and Home opens. Each screen shown is saved as a PNG under
 * target/screens/. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the media provider under the "media" authority, so media-store queries made by
        // the screens reach a provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launch, "1-splash");
        // Moves the scheduler past the splash delay. Robolectric only records the activity started
        // then, so it is built explicitly next.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        Activity home = show(shadowOf(splash).getNextStartedActivity(), "2-home");
        System.out.println("Started " + home.getClass().getName());
    }

    private static Activity show(Intent intent, String name) throws Exception {
        // The component names a class, and asSubclass throws if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Fifty rounds of idling with 20 ms sleeps, about a second, give posted work and other
        // threads time to reach the views before the drawing.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Relies on setup and visible having given the decor view a size; createBitmap throws on a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        // The result is not needed: mkdirs returns false when the folder already exists.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen " + type.getSimpleName() + ": " + png);
        return activity;
    }
}
