/*
 * Drives CollageMakerActivity under Robolectric through the user's steps: opening a layout by its
 * "position" extra, filling cells by writing the Objects fields the picker screens would leave,
 * choosing a track or song, and pressing Done. The static helpers open, pick and done are shared
 * with CollageRulesTest. done advances the main looper until the next player is started, and
 * records the progress texts on the way. Results are read from cell geometry, the static Utils
 * lists, pixels of the written JPEG, and /usr/bin/ffprobe output for encoded video. Utils and
 * Objects hold the state of the most recently opened editor, so each check reads the latest open.
 */
package man.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import AllObject.Objects;
import man.video.collage.maker.Fragment.HomeFragmentVideo;
import man.video.collage.maker.Music.MusicList;
import man.video.collage.maker.createvideo.MyImagePlayer;
import man.video.collage.maker.createvideo.MyVideoPlayer;
import man.video.collage.maker.mediarealted.SelectMedia;
import man.video.collage.maker.utils.BorderFrameLayout;
import man.video.collage.maker.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class CollageMakerActivityTest {

    /**
     * setup() alone does not guarantee that work queued for pre-draw or posted to the main looper
     * has run. Dispatching pre-draw on llContainer and then idling lets that work finish before
     * tests read cell positions or Utils.collageData.
     */
    public static ActivityController<CollageMakerActivity> open(int layout) {
        ActivityController<CollageMakerActivity> c = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent().putExtra("position", layout)).setup();
        c.get().findViewById(R.id.llContainer).getViewTreeObserver().dispatchOnPreDraw();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Add on the cell, then what the pickers hand back (a photo, or CutVideo's Done), then back. */
    public static void pick(ActivityController<CollageMakerActivity> c, int cell, File image, File video, int start, int seconds) {
        // The started SelectMedia intent is only checked, never run. The values it would hand back
        // are written straight into Objects below.
        c.get().btnFrameAdd.get(cell).performClick();
        assertEquals(SelectMedia.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        if (image != null) {
            Objects.Media_ImagePath = image.getPath();
        } else {
            // For a video, the trim start (as a string), the length in seconds, Media_Screen = 1
            // and the path are set together. For example, start 1 and seconds 4 ask for seconds 1
            // to 5 of the clip.
            Objects.Frame_StartTime = "" + start;
            Objects.Frame_Duration_Time = seconds;
            Objects.Media_Screen = 1;
            Objects.Media_VideoPath = video.getPath();
        }
        // pause then resume replays the return from the picker, and the cell is expected to take
        // the Objects values at that point. The idle lets any posted work settle.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Done (the phone has its media store), then the phone's time runs until the player is started; the progress texts go to messages. */
    static Intent done(final CollageMakerActivity a, final List<String> messages) {
        TestMedia.mediaStore();
        a.imgbtn_done.performClick();
        final Intent[] next = new Intent[1];
        // Each poll round advances the phone's clock by 50 ms and samples the progress dialog. A
        // text is added only when it differs from the last one, so a message repeated over many
        // rounds appears once, in order. Polling stops at the first started activity.
        TestMedia.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (a.pd != null) {
                String m = "" + shadowOf(a.pd).getMessage();
                if (messages.isEmpty() || !messages.get(messages.size() - 1).equals(m)) {
                    messages.add(m);
                }
            }
            return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
        });
        // The "state" extra must be "1" on the intent that opens the player.
        assertEquals("1", next[0].getStringExtra("state"));
        return next[0];
    }

    /**
     * Runs the host's ffprobe in compact form, printing width, height, sample rate and codec for
     * each stream plus the container duration. stdout is read to the end before waitFor, so a full
     * pipe cannot stall the process.
     */
    static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                "stream=width,height,sample_rate,codec_name:format=duration", "-of", "compact", path).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    static double duration(String probe) {
        // The (?s) flag lets the pattern span lines, so only the number after "duration=" is kept:
        // "…|duration=3.000000" gives 3.0. If nothing matches, the whole text is left and
        // parseDouble throws.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }

    /** A clip whose sound is at 22050 Hz, to tell its track from TestMedia's. */
    static File lowVideo(String name, int seconds) {
        // A 320x240, 25 fps test pattern is paired with an 880 Hz sine sampled at 22050 Hz.
        // -shortest ends the file with the shorter input. The 22050 rate is what the video tests
        // look for with "sample_rate=22050".
        return TestMedia.ffmpeg(TestMedia.file("Movies", name), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=25:duration=" + seconds, "-f", "lavfi", "-i",
                "sine=frequency=880:sample_rate=22050:duration=" + seconds, "-shortest");
    }

    static void assertColor(int expected, int actual) {
        // Each of red, green and blue may differ by at most 39, and alpha is ignored, so small
        // shifts from JPEG or video encoding pass. On failure the message is the actual colour in
        // hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void cellsOfTheLayoutArePlacedWithTheirBorderFlags() {
        CollageMakerActivity a = open(5).get();
        View ll = a.findViewById(R.id.llContainer);
        int w = ll.getWidth() - 16, h = ll.getHeight() - 16;
        ViewGroup absolute = (ViewGroup) ((ViewGroup) ll).getChildAt(0);
        int[][] screen = { { 0, 0, w / 2, h / 2 }, { w / 2, 0, w / 2, h / 2 }, { 0, h / 2, w, h / 2 } };
        int[][] output = { { 1, 1, 180, 180 }, { 181, 1, 180, 180 }, { 1, 181, 360, 180 } };
        String[] flags = { "RB", "LB", "T" };
        assertEquals(3, Utils.collageData.size());
        for (int i = 0; i < 3; i++) {
            View cell = absolute.getChildAt(i + 1);
            assertEquals(screen[i][0], (int) cell.getX());
            assertEquals(screen[i][1], (int) cell.getY());
            assertEquals(screen[i][2], cell.getWidth());
            assertEquals(screen[i][3], cell.getHeight());
            assertEquals(output[i][0], Utils.collageData.get(i).getXPoint());
            assertEquals(output[i][1], Utils.collageData.get(i).getYPoint());
            assertEquals(output[i][2], Utils.collageData.get(i).getWidth());
            assertEquals(output[i][3], Utils.collageData.get(i).getHeight());
            assertEquals(flags[i], CollageRulesTest.flags(i));
        }
    }

    @Test
    public void everyLayoutShowsItsCellsWholeInTheirOutputShapeBesideTheSongPanelAndASeekBar() {
        for (int layout = 1; layout <= 11; layout++) {
            CollageMakerActivity a = open(layout).get();
            a.imgbtn_opacity.performClick();
            a.rlSelctedMusic.setVisibility(View.VISIBLE);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ViewGroup absolute = (ViewGroup) a.llContainer.getChildAt(0);
            for (int i = 0; i < Utils.collageData.size(); i++) {
                View cell = absolute.getChildAt(i + 1);
                Rect shown = new Rect();
                cell.getGlobalVisibleRect(shown);
                String m = "layout " + layout + " cell " + i + " " + shown;
                assertEquals(m, cell.getWidth(), shown.width());
                assertEquals(m, cell.getHeight(), shown.height());
                double outputShape = (double) Utils.collageData.get(i).getWidth() / Utils.collageData.get(i).getHeight();
                assertEquals(m, outputShape, (double) cell.getWidth() / cell.getHeight(), outputShape * 0.02);
            }
            View bar = (View) a.imgbtn_music.getParent();
            assertTrue(bar.getGlobalVisibleRect(new Rect()) && bar.getBottom() <= a.getWindow().getDecorView().getHeight());
        }
    }

    @Test
    public void borderWidthOpacityAndColourChangeEveryCell() {
        CollageMakerActivity a = open(11).get();
        a.imgbtn_border.performClick();
        assertEquals(View.VISIBLE, a.seekBorderWidth.getVisibility());
        a.seekBorderWidth.setProgress(12);
        a.imgbtn_opacity.performClick();
        assertEquals(View.GONE, a.seekBorderWidth.getVisibility());
        a.seekOpacity.setProgress(100);
        a.imgbtn_color.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A touch near the left edge, halfway down the hue strip, picks the hue whose result the
        // asserts below expect to be cyan.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, hue.getMeasuredHeight() / 2f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, Utils.borderlayout.size());
        for (BorderFrameLayout border : Utils.borderlayout) {
            assertEquals(12, border.getStrokeWidth());
            assertEquals(100, border.getColorAlpha());
            assertEquals(0x00FFFF, border.getColor() & 0xFFFFFF);
        }
        BorderFrameLayout first = Utils.borderlayout.get(0);
        Bitmap drawn = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        first.draw(new Canvas(drawn));
        // x = 2 lies inside the 12-pixel stroke on the left edge, so the drawn pixel must be cyan
        // at alpha 100.
        assertEquals(Color.argb(100, 0, 255, 255), drawn.getPixel(2, first.getHeight() / 2));
    }

    @Test
    public void doneWithAnEmptyCellEncodesNothing() {
        ActivityController<CollageMakerActivity> c = open(1);
        pick(c, 0, TestMedia.image("Pictures", "red.png", 0xFF0000), null, 0, 0);
        c.get().imgbtn_done.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Please add Video or Image...", ShadowToast.getTextOfLatestToast());
        assertNull(c.get().pd);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker").exists());
    }

    @Test
    public void photoCollageIsSavedAndOpened() {
        ActivityController<CollageMakerActivity> c = open(11);
        int[] colors = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00 };
        for (int i = 0; i < 4; i++) {
            pick(c, i, TestMedia.image("Pictures", "p" + i + ".png", colors[i]), null, 0, 0);
        }
        Intent next = done(c.get(), new ArrayList<String>());
        assertEquals(MyImagePlayer.class.getName(), next.getComponent().getClassName());
        File jpeg = new File(next.getStringExtra("song"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker/CollegeImages"), jpeg.getParentFile());
        Bitmap collage = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(360, collage.getWidth());
        assertEquals(360, collage.getHeight());
        for (int i = 0; i < 4; i++) {
            assertColor(colors[i], collage.getPixel(90 + 180 * (i % 2), 90 + 180 * (i / 2)));
        }
        MyImagePlayer player = Robolectric.buildActivity(MyImagePlayer.class, next).setup().get();
        // The player shows the saved file's name without ".jpg".
        assertEquals(jpeg.getName().replace(".jpg", ""), ((TextView) player.findViewById(R.id.txt_filename)).getText().toString());
    }

    @Test
    public void videoCollageTakesTheShortestClipAndTheTappedTrack() throws Exception {
        ActivityController<CollageMakerActivity> c = open(1);
        pick(c, 0, null, TestMedia.video("Movies", "a.mp4", 6), 1, 4);
        pick(c, 1, null, lowVideo("b.mp4", 4), 0, 3);
        c.get().imgbtn_music.performClick();
        ShadowLooper.idleMainLooper();
        Dialog tracks = ShadowDialog.getLatestDialog();
        ((ListView) tracks.findViewById(R.id.lvAudioTrack)).getChildAt(1).performClick();
        tracks.findViewById(R.id.imgbtn_close).performClick();
        List<String> messages = new ArrayList<String>();
        Intent next = done(c.get(), messages);
        assertEquals(MyVideoPlayer.class.getName(), next.getComponent().getClassName());
        assertTrue(messages.toString(), messages.size() > 2);
        assertEquals("Creating Collage... 100%", messages.get(messages.size() - 1));
        String probe = probe(next.getStringExtra("song"));
        assertTrue(probe, probe.contains("width=360|height=360") && probe.contains("sample_rate=22050"));
        assertEquals(3.0, duration(probe), 0.2);
        Robolectric.buildActivity(MyVideoPlayer.class, next).setup();
        // Home's VIDEO tab lists the collage the scanner indexed.
        HomeTest home = new HomeTest();
        home.home();
        // After the player has opened, Home's video tab must list exactly one entry.
        assertEquals(1, ((ListView) home.tab(HomeFragmentVideo.class).findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void videoCollageWithAPhotoTakesTheFirstVideoCellsTrack() throws Exception {
        ActivityController<CollageMakerActivity> c = open(11);
        pick(c, 0, TestMedia.image("Pictures", "red.png", 0xFF0000), null, 0, 0);
        pick(c, 1, null, lowVideo("b.mp4", 4), 0, 3);
        pick(c, 2, null, TestMedia.video("Movies", "a.mp4", 3), 1, 2);
        pick(c, 3, null, TestMedia.video("Movies", "c.mp4", 5), 0, 4);
        String video = done(c.get(), new ArrayList<String>()).getStringExtra("song");
        String probe = probe(video);
        assertTrue(probe, probe.contains("width=360|height=360") && probe.contains("sample_rate=22050"));
        assertEquals(2.0, duration(probe), 0.2);
        File frame = TestMedia.ffmpeg(TestMedia.file("Pictures", "frame.png"), "-ss", "1", "-i", video, "-frames:v", "1");
        assertColor(0xFF0000, BitmapFactory.decodeFile(frame.getPath()).getPixel(80, 80));
    }

    @Test
    public void musicTrackDialogAndSongPanel() {
        TestMedia.mediaStore();
        File song = TestMedia.audio("Music", "song.wav", 5);
        TestMedia.index(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<CollageMakerActivity> c = open(6);
        File third = TestMedia.video("Movies", "c.mp4", 3);
        pick(c, 0, null, TestMedia.video("Movies", "a.mp4", 3), 0, 3);
        pick(c, 1, TestMedia.image("Pictures", "red.png", 0xFF0000), null, 0, 0);
        pick(c, 2, null, third, 0, 3);
        CollageMakerActivity a = c.get();
        a.imgbtn_music.performClick();
        ShadowLooper.idleMainLooper();
        Dialog tracks = ShadowDialog.getLatestDialog();
        ListView list = (ListView) tracks.findViewById(R.id.lvAudioTrack);
        // Layout 6 has three cells with a photo in the middle, so only two rows appear. Rows are
        // numbered by cell position: 1 and 3.
        assertEquals(2, list.getChildCount());
        assertEquals("Track :1", ((TextView) list.getChildAt(0).findViewById(R.id.tvAudioTrack)).getText());
        assertEquals("Track :3", ((TextView) list.getChildAt(1).findViewById(R.id.tvAudioTrack)).getText());
        list.getChildAt(1).performClick();
        assertEquals(third.getPath(), CollageMakerActivity.mediaUri);

        tracks.findViewById(R.id.btn_addmusic).performClick();
        ActivityController<MusicList> music = Robolectric.buildActivity(MusicList.class,
                shadowOf(a).getNextStartedActivity()).setup();
        // The row as the list's adapter makes it (the AdView stand-in leaves the list no height to lay it out).
        ListView songs = (ListView) music.get().findViewById(R.id.listview);
        TestMedia.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 1);
        // MusicList is set up from the intent the editor started. The row is built from the
        // adapter and clicked; the list selects the song and finishes.
        songs.getAdapter().getView(0, null, songs).performClick();
        assertTrue(music.get().isFinishing());
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.rlSelctedMusic.getVisibility());
        assertEquals("song.wav", a.tvAudioName.getText().toString());
        assertEquals("00:05", a.tvEndAudio.getText().toString());
        assertEquals(song.getPath(), CollageMakerActivity.mediaUri);

        a.btnPlayMusic.performClick();
        assertTrue(a.mPlayer.isPlaying());
        a.btnPlayMusic.performClick();
        assertFalse(a.mPlayer.isPlaying());
        View bar = a.seekAudio;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // A tap at the bar's middle aims at about 2500 ms of the 5000 ms song; the 1000 to 4000
        // window allows for the bar's padding. The start label must show that position formatted.
        assertTrue(a.startMusicProgress > 1000 && a.startMusicProgress < 4000);
        assertEquals(CollageMakerActivity.formatTimeUnit(a.startMusicProgress), a.tvStartAudio.getText().toString());
        ShadowLooper.idleMainLooper();
        // The seek reaches the player only after the looper runs.
        assertEquals(a.startMusicProgress, a.mPlayer.getCurrentPosition());

        a.btnClearMusic.performClick();
        assertEquals(View.GONE, a.rlSelctedMusic.getVisibility());
        // Clearing hides the panel and resets is_Music to 0.
        assertEquals(0, Objects.is_Music);
    }
}
