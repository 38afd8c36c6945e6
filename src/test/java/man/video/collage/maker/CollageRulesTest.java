/*
 * Checks the editor's rules on top of CollageMakerActivityTest's helpers: which cell edges are
 * flagged for borders, when the music button is refused, how ffmpeg's status lines become progress
 * texts, what happens when ffmpeg cannot run or fails, and that a new editor starts with fresh
 * cells. The ffmpeg location is switched through the "ffmpeg.path" system property. Each test that
 * sets it clears it in a finally block, so later tests see the default.
 */
package man.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import man.video.collage.maker.object.BorderAttribute;
import man.video.collage.maker.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class CollageRulesTest {

    /** The flagged sides of cell i, as "L", "R", "T", "B". */
    static String flags(int i) {
        // Utils.borderParam belongs to the most recently opened editor. A cell with neighbours to
        // its right and below gives "RB"; a cell with no flagged side gives "".
        BorderAttribute b = Utils.borderParam.get(i);
        return (b.getBorderLeft() ? "L" : "") + (b.getBorderRight() ? "R" : "") + (b.getBorderTop() ? "T" : "")
                + (b.getBorderBottom() ? "B" : "");
    }

    @Test
    public void onlyEdgesSharedWithANeighbourAreFlagged() {
        int[] layouts = { 3, 4, 8, 11 };
        // Each string lists the cells in order, separated by spaces. Layout 3's "B TB T" is a top
        // cell flagged at its bottom, a middle cell flagged at both, and a bottom cell flagged at
        // its top.
        String[] expected = { "B TB T", "R LR L", "R LB LT", "RB LB RT LT" };
        for (int n = 0; n < layouts.length; n++) {
            CollageMakerActivityTest.open(layouts[n]);
            List<String> cells = new ArrayList<String>();
            for (int i = 0; i < Utils.borderParam.size(); i++) {
                cells.add(flags(i));
            }
            assertEquals("layout " + layouts[n], expected[n], String.join(" ", cells));
        }
    }

    @Test
    public void musicIsRefusedUntilEveryCellIsFilledAndOneIsAVideo() {
        ActivityController<CollageMakerActivity> c = CollageMakerActivityTest.open(1);
        File red = TestMedia.image("Pictures", "red.png", 0xFF0000);
        CollageMakerActivityTest.pick(c, 0, red, null, 0, 0);
        c.get().imgbtn_music.performClick();
        assertEquals("Please Fill Videos or Images...", ShadowToast.getTextOfLatestToast());
        CollageMakerActivityTest.pick(c, 1, red, null, 0, 0);
        c.get().imgbtn_music.performClick();
        assertEquals("Music Allowed to Video Collage Only...", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressIsReadFromFfmpegsTimeLines() throws Exception {
        // A stand-in ffmpeg that prints status lines, a pause after each, for a 130 s collage.
        File fake = new File(TestMedia.file("bin", "ffmpeg").getPath());
        String line = "frame=  1 fps=0.0 q=28.0 size=  1kB time=%s bitrate= 5.1kbits/s speed=3x";
        String script = "#!/bin/sh\necho '  Duration: 00:02:10.00, start: 0.000000' >&2\n";
        for (String time : new String[] { "N/A", "00:00:13.00", "00:01:05.00", "00:02:04.80" }) {
            script += "echo '" + String.format(line, time) + "' >&2\nsleep 1\n";
        }
        java.nio.file.Files.write(fake.toPath(), script.getBytes());
        fake.setExecutable(true);
        System.setProperty("ffmpeg.path", fake.getPath());
        try {
            ActivityController<CollageMakerActivity> c = CollageMakerActivityTest.open(1);
            File clip = TestMedia.video("Movies", "a.mp4", 1);
            CollageMakerActivityTest.pick(c, 0, null, clip, 0, 200);
            CollageMakerActivityTest.pick(c, 1, null, clip, 0, 130);
            List<String> messages = new ArrayList<String>();
            CollageMakerActivityTest.done(c.get(), messages);
            assertEquals("[Creating Collage..., Creating Collage... 15%, Creating Collage... 55%, Creating Collage... 100%]",
                    messages.toString());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
    }

    @Test
    public void anFfmpegThatCannotRunOpensNoPlayer() {
        TestMedia.mediaStore();
        // No ffmpeg on the phone: the editor closes instead of running without its views.
        System.setProperty("ffmpeg.path", "/nonexistent/ffmpeg");
        try {
            assertTrue(Robolectric.buildActivity(CollageMakerActivity.class,
                    new Intent().putExtra("position", 1)).create().get().isFinishing());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        // ffmpeg gone by Done, then ffmpeg failing on clips with no sound track to take.
        File silent = TestMedia.ffmpeg(TestMedia.file("Movies", "silent.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=25:duration=1");
        // The property is set only after the picks, so the editor opens normally. After Done, the
        // progress dialog must close with no player started and the failure toast shown, for both
        // the missing path and the host binary.
        for (String ffmpeg : new String[] { "/nonexistent/ffmpeg", "/usr/bin/ffmpeg" }) {
            ActivityController<CollageMakerActivity> c = CollageMakerActivityTest.open(1);
            CollageMakerActivityTest.pick(c, 0, null, silent, 0, 1);
            CollageMakerActivityTest.pick(c, 1, null, silent, 0, 1);
            System.setProperty("ffmpeg.path", ffmpeg);
            try {
                c.get().imgbtn_done.performClick();
                TestMedia.waitFor(() -> {
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    return !c.get().pd.isShowing();
                });
            } finally {
                System.clearProperty("ffmpeg.path");
            }
            assertNull(ffmpeg, shadowOf(c.get()).getNextStartedActivity());
            assertEquals("Collage not created...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aNewEditorDoesNotTakeTheLastEditorsPick() {
        ActivityController<CollageMakerActivity> c = CollageMakerActivityTest.open(1);
        CollageMakerActivityTest.pick(c, 1, TestMedia.image("Pictures", "red.png", 0xFF0000), null, 0, 0);
        c.get().finish();
        CollageMakerActivity next = CollageMakerActivityTest.open(2).get();
        assertEquals(2, Utils.collageData.size());
        assertNull(Utils.collageData.get(1).getVideoUrl());
        assertTrue(next.btnFrameAdd.get(1).isShown());
    }
}
