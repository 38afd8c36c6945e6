package man.video.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Environment;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Media the tests make with ffmpeg on the phone's storage, and the phone's media store. */
public class TestMedia {

    public static void mediaStore() {
        // Each call registers a new provider, whose onCreate starts empty tables.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The result of mkdirs is ignored, since it is false when the folder already exists.
        dir.mkdirs();
        return new File(dir, name);
    }

    static File ffmpeg(File out, String... input) {
        // -y overwrites an existing output and -v error limits ffmpeg's output to errors; the
        // output path goes last, after all the input and codec options.
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(input));
        cmd.add(out.getPath());
        try {
            // A non-zero exit fails the test with the whole command in the message; an IO or
            // interrupt failure is rethrown as AssertionError.
            assertEquals("ffmpeg " + cmd, 0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** A 320x240 test pattern with a 440 Hz tone. */
    public static File video(String folder, String name, int seconds) {
        return ffmpeg(file(folder, name), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "libmp3lame", "-shortest");
    }

    /** A 200x200 image of one colour, given as 0xRRGGBB. */
    public static File image(String folder, String name, int color) {
        // Masking with 0xFFFFFF drops any top byte, so 0xFF00FF00 becomes color=c=0x00FF00; one
        // frame makes a still picture whose format follows the name's extension.
        return ffmpeg(file(folder, name), "-f", "lavfi", "-i",
                String.format("color=c=0x%06X:s=200x200", color & 0xFFFFFF), "-frames:v", "1");
    }

    public static File audio(String folder, String name, int seconds) {
        // No codec is named, so ffmpeg picks one from the extension of name.
        return ffmpeg(file(folder, name), "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    public static Uri index(File f) {
        return MediaProvider.scanFile(RuntimeEnvironment.getApplication(), f.getAbsolutePath());
    }

    /** Runs the main looper until condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // This is a wall-clock limit, not looper time, because the condition may depend on real
        // processes such as ffmpeg.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                // Each pass runs pending main-looper tasks, then sleeps 20 ms so other threads can
                // make progress.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // This wraps exceptions from the condition or the sleep; fail's AssertionError is an
            // Error and passes through uncaught.
            throw new AssertionError(e);
        }
    }
}
