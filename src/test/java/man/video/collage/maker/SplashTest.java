/*
 * Robolectric checks of the splash screen's two outcomes. When storage-write permission is already
 * granted, it starts Home after a delay of between six and seven seconds and finishes. When the
 * permission request is denied, it shows a "permission denied" toast and finishes without starting
 * anything.
 */
package man.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void grantedOpensHomeAfterTheSplashDelay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VidCollageSplashActivity splash = Robolectric.buildActivity(VidCollageSplashActivity.class).setup().get();

        // Six seconds of looper time is not yet enough for anything to start; one more second
        // passes the delay.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedClosesTheSplashWithoutHome() {
        // No permission is granted here, so setup makes the activity ask for
        // WRITE_EXTERNAL_STORAGE.
        VidCollageSplashActivity splash = Robolectric.buildActivity(VidCollageSplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(splash).getNextStartedActivity(); // the permission dialog

        splash.onRequestPermissionsResult(185, asked, new int[] { PackageManager.PERMISSION_DENIED });
        // Ten seconds also covers the splash delay, so the null check below shows that Home is
        // never started after a denial, not merely not yet.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
