/*
 * Opens MyVideoPlayer and MyImagePlayer straight from an intent with a "song" path and a "state"
 * extra. Both are checked the same way through backToHomeThenDelete. A fresh player must be titled
 * with the file name, and its back button must return to Home. A list-opened player must delete
 * the file and its media store row. Each test indexes its file first so there is a row to remove.
 */
package man.video.collage.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import man.video.collage.maker.createvideo.MyImagePlayer;
import man.video.collage.maker.createvideo.MyVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Before
    public void setUp() {
        TestMedia.mediaStore();
    }

    /** Opened as the editor opens it after a new collage (state "1") or as the lists do ("0"). */
    Activity player(Class<? extends Activity> c, File f, String state) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // "song" carries the file path as a string, not a Uri.
        i.putExtra("song", f.getPath());
        i.putExtra("state", state);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Back from a new collage goes to Home; delete from the list removes file and row. */
    void backToHomeThenDelete(Activity fresh, Class<? extends Activity> c, File f, Uri row) {
        // The title is the file name up to its first dot: "new.mp4" shows "new".
        assertEquals(f.getName().substring(0, f.getName().indexOf('.')),
                ((TextView) fresh.findViewById(R.id.txt_filename)).getText().toString());
        fresh.findViewById(R.id.btn_back).performClick();
        Intent home = shadowOf(fresh).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP must be set so that Home is brought back by clearing the activities above it,
        // and the player must finish itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(fresh.isFinishing());
        // Building Home from that intent checks that it starts with it.
        Robolectric.buildActivity(Home.class, home).setup();

        Activity listed = player(c, f, "0");
        listed.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion the positive button queued before the file and row are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(f.exists());
        assertEquals(0, listed.getContentResolver().query(row, null, null, null, null).getCount());
        assertTrue(listed.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheFileReturnsHomeAndDeletes() {
        File clip = TestMedia.video(RuntimeEnvironment.getApplication().getString(R.string.app_foldername), "new.mp4", 1);
        Uri row = TestMedia.index(clip);
        Activity fresh = player(MyVideoPlayer.class, clip, "1");
        VideoView video = (VideoView) fresh.findViewById(R.id.vvScreen);
        assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
        // The player starts playback on its own, without a click.
        assertTrue(video.isPlaying());
        backToHomeThenDelete(fresh, MyVideoPlayer.class, clip, row);
    }

    @Test
    public void imagePlayerShowsTheFileReturnsHomeAndDeletes() {
        File pic = TestMedia.image(RuntimeEnvironment.getApplication().getString(R.string.app_foldername)
                + "/CollegeImages", "new.jpg", 0x00FF00);
        Uri row = TestMedia.index(pic);
        Activity fresh = player(MyImagePlayer.class, pic, "1");
        assertEquals(200, ((ImageView) fresh.findViewById(R.id.ivScreen)).getDrawable().getIntrinsicWidth());
        backToHomeThenDelete(fresh, MyImagePlayer.class, pic, row);
    }
}
