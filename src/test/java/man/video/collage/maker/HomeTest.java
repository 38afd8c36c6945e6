/*
 * Drives the Home screen under Robolectric against media files that each test writes and indexes
 * through TestMedia. The layout strip must start the collage editor. The video and photo tabs must
 * list only collages saved under the app folder, and must open, share and delete them. Tab loads
 * must not list an entry twice across pause, resume and recreate, and the privacy button must open
 * its page. The helpers fragment(), tab() and rows(Class) all read the home field, so home() or a
 * direct assignment must come first, and again after any recreate.
 */
package man.video.collage.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import man.video.collage.maker.Fragment.HomeFragementPhotos;
import man.video.collage.maker.Fragment.HomeFragmentVideo;
import man.video.collage.maker.createvideo.MyImagePlayer;
import man.video.collage.maker.createvideo.MyVideoPlayer;
import man.video.collage.maker.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Current Home instance. After a recreate the old object is gone, so this field must be
     * reassigned before the helpers look up fragments in it.
     */
    Home home;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any file the test creates and indexes with TestMedia.
        TestMedia.mediaStore();
    }

    Home home() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        return home;
    }

    /**
     * Returns the first fragment of the given class that already has a view, or null when none
     * does. The null check on getFragments() covers a manager with no fragments yet. Skipping
     * fragments without a view keeps tab() from reading a page whose layout is not built.
     */
    Fragment fragment(Class<?> fragmentClass) {
        if (home.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (fragmentClass.isInstance(f) && f.getView() != null) return f;
            }
        }
        return null;
    }

    /** The tab's view, once its load has put rows on screen or shown the empty title. */
    View tab(Class<?> fragmentClass) {
        TestMedia.waitFor(() -> fragment(fragmentClass) != null);
        View v = fragment(fragmentClass).getView();
        ListView list = (ListView) v.findViewById(R.id.list);
        // Either outcome ends the wait, so a tab with no saved collages returns too. The adapter
        // check comes first because the row count and the empty title only mean something once an
        // adapter is set.
        TestMedia.waitFor(() -> list.getAdapter() != null
                && (list.getChildCount() > 0 || v.findViewById(R.id.lnr_tital).isShown()));
        return v;
    }

    /**
     * Queries one media store row by its Uri; a count of 0 after a delete shows the row was
     * removed as well as the file.
     */
    Cursor rows(Uri table) {
        return home.getContentResolver().query(table, null, null, null, null);
    }

    @Test
    public void layoutsOpenTheEditorOnThatLayout() {
        LinearLayout layouts = (LinearLayout) home().findViewById(R.id.lnr_layouts);
        // Eleven layout buttons. The fifth child reads "5", so the labels count from 1, and the
        // "position" extra carries the label, not the child index 4.
        assertEquals(11, layouts.getChildCount());
        assertEquals("5", ((TextView) layouts.getChildAt(4)).getText().toString());
        layouts.getChildAt(4).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageMakerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("position", 0));
        Robolectric.buildActivity(CollageMakerActivity.class, next).setup();
        // Layout 5 is three columns of one cell.
        TestMedia.waitFor(() -> Utils.collageData.size() == 3);
    }

    @Test
    public void videoTabListsSavedCollagesOpensSharesAndDeletes() {
        File clip = TestMedia.video(folder(), "clip.mp4", 1);
        Uri row = TestMedia.index(clip);
        // A clip outside the app folder is indexed too; the tab's count of 1 shows it lists only
        // the app folder's collages.
        TestMedia.index(TestMedia.video("Movies", "other.mp4", 1));
        home();
        View tab = tab(HomeFragmentVideo.class);
        ListView list = (ListView) tab.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getChildAt(0);
        assertTrue(item.getHeight() > 0);
        assertEquals("clip.mp4", ((TextView) item.findViewById(R.id.tv_videoName)).getText().toString());
        ImageView thumb = (ImageView) item.findViewById(R.id.img_thumbnail);
        // The thumbnail is set after the row appears, so the test polls for it.
        TestMedia.waitFor(() -> thumb.getDrawable() != null);

        item.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("song"));
        // State "0" is the value the lists send; PlayersTest opens the players with "1" for a
        // fresh collage.
        assertEquals("0", play.getStringExtra("state"));

        item.findViewById(R.id.ivBtnShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Sharing goes through a chooser. The real share intent is its EXTRA_INTENT, whose stream
        // is the content Uri that TestMedia.index returned, not a file path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));

        item.findViewById(R.id.ivBtnDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The file is still present while the dialog is up: nothing is deleted before the positive
        // button.
        assertTrue(clip.exists());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button queued on the main looper before the file, adapter and
        // row are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(clip.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, rows(row).getCount());
    }

    @Test
    public void photoTabListsSavedCollagesOpensSharesAndDeletes_videoTabEmpty() {
        // Saved photos sit in the CollegeImages subfolder of the app folder, not beside the
        // videos.
        File pic = TestMedia.image(folder() + "/CollegeImages", "pic.jpg", 0xFF0000);
        Uri row = TestMedia.index(pic);
        home();
        // With only a photo indexed, the video tab ends its wait on the empty title, the first
        // child of lnr_tital.
        TextView emptyVideos = (TextView) ((LinearLayout) tab(HomeFragmentVideo.class)
                .findViewById(R.id.lnr_tital)).getChildAt(0);
        assertTrue(emptyVideos.isShown());

        // The pager is a static field of HomeTabUniversal; page 1 is the photo tab, whose fragment
        // tab() then waits for.
        HomeTabUniversal.viewPager.setCurrentItem(1);
        View tab = tab(HomeFragementPhotos.class);
        ListView list = (ListView) tab.findViewById(R.id.list);
        View item = list.getChildAt(0);
        assertEquals("pic.jpg", ((TextView) item.findViewById(R.id.tv_videoName)).getText().toString());
        ImageView thumb = (ImageView) item.findViewById(R.id.img_thumbnail);
        TestMedia.waitFor(() -> thumb.getDrawable() != null);

        item.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(MyImagePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(pic.getPath(), play.getStringExtra("song"));

        item.findViewById(R.id.ivBtnShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));

        item.findViewById(R.id.ivBtnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pic.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, rows(row).getCount());
        // The last one gone, the empty title shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lnr_tital).getVisibility());
    }

    /**
     * Counts adapter items rather than laid-out children, after tab() has waited for the load, so
     * a duplicate entry would show as 2.
     */
    int rows(Class<?> fragmentClass) {
        return ((ListView) tab(fragmentClass).findViewById(R.id.list)).getAdapter().getCount();
    }

    @Test
    public void tabsListEachCollageOnceWhenHomeResumesOrTurnsWhileTheyLoad() {
        TestMedia.index(TestMedia.video(folder(), "clip.mp4", 1));
        TestMedia.index(TestMedia.image(folder() + "/CollegeImages", "pic.jpg", 0xFF0000));
        // Holds every AsyncTask body in a queue until runAll(), so the pause and resume below
        // happen while the first loads are still pending.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        c.pause().resume();
        // All queued loads run together here. If each resume had queued another load that appended
        // to the same list, the counts below would be 2 instead of 1.
        loads.runAll();
        home = c.get();
        assertEquals(1, rows(HomeFragmentVideo.class));
        HomeTabUniversal.viewPager.setCurrentItem(1);
        assertEquals(1, rows(HomeFragementPhotos.class));

        c.pause().resume();
        // Recreating rebuilds Home and its fragments while more loads wait in the queue. home is
        // reassigned after runAll because fragment() searches the field's fragment manager.
        c.recreate();
        loads.runAll();
        home = c.get();
        assertEquals(1, rows(HomeFragmentVideo.class));
    }

    @Test
    public void privacyPageOpensFromHomeAndItsBackIconClosesIt() {
        home().findViewById(R.id.btn_privacy).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/html/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.imageViewBack).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Name of the app folder from string resources; videos are saved directly under it and photos
     * under its CollegeImages subfolder.
     */
    String folder() {
        return RuntimeEnvironment.getApplication().getString(R.string.app_foldername);
    }
}
