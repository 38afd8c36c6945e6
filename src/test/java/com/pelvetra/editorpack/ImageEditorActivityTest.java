/*
 * Drives the photo editor under Robolectric and checks the pixels it shows or writes. The photos
 * are either built here as 200 by 200 PNGs, a four-colour quad or vertical stripes, or made and
 * indexed through TestMedia. setUp clears the shared Objects paths before each case. The editor is
 * opened either directly, with imguri, output and pos extras, or the way a collage cell does it.
 * Touches are given as photo pixels and mapped through the editor's view matrix. done taps the
 * tick and decodes the file named in Objects.Change_Path.
 */
package com.pelvetra.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import AllObject.Objects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import man.video.collage.maker.CollageMakerActivity;
import man.video.collage.maker.CollageMakerActivityTest;
import man.video.collage.maker.R;
import man.video.collage.maker.TestMedia;
import man.video.collage.maker.createvideo.MyImagePlayer;
import man.video.collage.maker.mediarealted.SelectMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    /**
     * RED holds RGB only, with no alpha. TL, TR and BL are the quad's top-left, top-right and
     * bottom-left quarters; the bottom-right quarter is white.
     */
    static final int RED = 0xC83232, TL = Color.RED, TR = Color.GREEN, BL = Color.BLUE;
    ActivityController<CollageMakerActivity> collage;
    /**
     * The output path given to editors built by open(); editors from the collage use the collage's
     * own output extra.
     */
    File out = new File(Environment.getExternalStorageDirectory(), "edited.jpg");

    @Before
    public void setUp() {
        TestMedia.mediaStore();
        // These are static fields and outlive a single case, so the picked paths and the change
        // flag start cleared each time.
        Objects.Media_ImagePath = null;
        Objects.Media_VideoPath = null;
        Objects.Media_ChnageImagePath = 0;
    }

    // As the app opens the editor: a one-cell collage, Add, the photo screen's result, Edit.
    ImageEditorActivity editFromCollage(File photo) {
        TestMedia.index(photo);
        collage = Robolectric.buildActivity(CollageMakerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollageMakerActivity.class).putExtra("position", 0)).setup();
        final CollageMakerActivity act = collage.get();
        // The Add button exists only once the collage has laid out its cell.
        TestMedia.waitFor(() -> act.findViewById(R.id.btnAdd) != null);
        act.findViewById(R.id.btnAdd).performClick();
        // The tap only records SelectMedia as started. The pick is then simulated by setting
        // Media_ImagePath and cycling pause and resume.
        assertEquals(SelectMedia.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        Objects.Media_ImagePath = photo.getAbsolutePath();
        collage.pause().resume();
        return edit(0);
    }

    // Cell i of the open collage.
    View cell(int i) {
        ViewGroup absolute = (ViewGroup) ((ViewGroup) collage.get().findViewById(R.id.llContainer)).getChildAt(0);
        // Child 0 of the absolute layout is passed over, so cell i is child i + 1.
        return absolute.getChildAt(i + 1);
    }

    ImageEditorActivity edit(int cell) {
        cell(cell).findViewById(R.id.btnEdit).performClick();
        Intent in = shadowOf(collage.get()).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), in.getComponent().getClassName());
        // The collage goes to the background while the editor runs; later cases resume it to see
        // the edit.
        collage.pause();
        return frame(Robolectric.buildActivity(ImageEditorActivity.class, in).setup().get());
    }

    ImageEditorActivity open(File photo) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("imguri", TestMedia.index(photo).toString())
                .putExtra("output", out.getPath()).putExtra("pos", "0");
        return frame(Robolectric.buildActivity(ImageEditorActivity.class, in).setup().get());
    }

    // What the screen shows: the edit view drawn once, as the phone does before any touch.
    static ImageEditorActivity frame(ImageEditorActivity ed) {
        // Runs pending main-looper work so layout has given the edit view its size before the
        // draw.
        shadowOf(Looper.getMainLooper()).idle();
        ed.editView.draw(new Canvas(Bitmap.createBitmap(ed.editView.getWidth(), ed.editView.getHeight(), Bitmap.Config.ARGB_8888)));
        return ed;
    }

    // A touch at photo pixel (x, y), given in screen coordinates of the edit view.
    static void touch(ImageEditorActivity ed, int action, float x, float y) {
        frame(ed);
        float[] p = { x, y };
        // Maps photo pixels to view coordinates. With the photo scaled by 2 and offset 40, pixel
        // (10, 10) becomes (60, 60).
        ed.mViewMatrix.mapPoints(p);
        ed.editView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    static void drag(ImageEditorActivity ed, float x0, float y0, float x1, float y1) {
        touch(ed, MotionEvent.ACTION_DOWN, x0, y0);
        // Four moves at quarter steps: from x 20 to 180 they land at 60, 100, 140 and 180.
        for (int i = 1; i <= 4; i++) {
            touch(ed, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(ed, MotionEvent.ACTION_UP, x1, y1);
    }

    static void tool(ImageEditorActivity ed, int i) {
        ed.llTools.getChildAt(i).performClick();
        frame(ed);
    }

    Bitmap done(ImageEditorActivity ed) {
        ed.imgbtn_done.performClick();
        assertTrue(ed.isFinishing());
        return BitmapFactory.decodeFile(Objects.Change_Path);
    }

    static File png(String name, int[] colors, int stripe) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                b.setPixel(x, y, stripe > 0 ? colors[x / stripe % 2] : colors[(y / 100) * 2 + x / 100]);
        return save(b, name);
    }

    static File save(Bitmap b, String name) {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }

    static File quad() {
        return png("quad.png", new int[] { TL, TR, BL, Color.WHITE }, 0);
    }

    /**
     * Only the three colour channels are compared, each within tol, so RGB constants without alpha
     * can be matched against decoded pixels.
     */
    static void near(int rgb, int pixel, int tol) {
        String m = Integer.toHexString(rgb) + " vs " + Integer.toHexString(pixel);
        assertTrue(m, Math.abs(Color.red(rgb) - Color.red(pixel)) <= tol);
        assertTrue(m, Math.abs(Color.green(rgb) - Color.green(pixel)) <= tol);
        assertTrue(m, Math.abs(Color.blue(rgb) - Color.blue(pixel)) <= tol);
    }

    @Test
    public void editOnPhotoCellOpensEditorOnThatPhotoAndBackChangesNothing() {
        ImageEditorActivity ed = editFromCollage(TestMedia.image("Pictures", "cell.jpg", RED));
        Bitmap screen = Bitmap.createBitmap(ed.editView.getWidth(), ed.editView.getHeight(), Bitmap.Config.ARGB_8888);
        ed.editView.draw(new Canvas(screen));
        near(RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2), 6);
        assertEquals(200, ed.mBitmap.getWidth());

        ed.btn_back.performClick();
        assertTrue(ed.isFinishing());
        assertEquals(0, Objects.Media_ChnageImagePath);
        assertFalse(new File(ed.output).exists());
    }

    @Test
    public void drawPaintsInColourAndEraserWipesBackToPhoto() {
        ImageEditorActivity ed = open(TestMedia.image("Pictures", "grey.jpg", 0x808080));
        tool(ed, 0);
        ed.llColors.getChildAt(1).performClick();
        ed.llStrokes.getChildAt(6).performClick();
        drag(ed, 20, 100, 180, 100);
        // Colour child 0 acts as the eraser. Its stroke over x 0..100 restores grey under the left
        // part of the red line, while x 150 keeps the red.
        ed.llColors.getChildAt(0).performClick();
        ed.llStrokes.getChildAt(6).performClick();
        drag(ed, 0, 100, 100, 100);
        Bitmap b = done(ed);
        near(0xE53935, b.getPixel(150, 110), 8);
        near(0x808080, b.getPixel(50, 110), 8);
        near(0x808080, b.getPixel(150, 20), 8);
    }

    @Test
    public void textBlockMovesGrowsAndIsDrawnIntoPhoto() {
        ImageEditorActivity ed = open(TestMedia.image("Pictures", "grey.jpg", 0x808080));
        tool(ed, 1);
        tool(ed, 1);
        assertEquals("untyped placeholder stays out of the photo", 0, reds(ed.mBitmap));
        ed.etText.setText("Hi");
        // Picks font row 1; the checks after it expect the text paint to have left plain sans
        // serif.
        ed.lvFonts.performItemClick(null, 1, 1);
        DragableMultilineTextObject t = ed.textObj;
        assertEquals("Hi", t.typeString);
        assertTrue(t.mTextPaint.getTypeface() != Typeface.SANS_SERIF);
        assertTrue(com.pelvetra.utils.Utils.getTypeface(ed) != Typeface.DEFAULT);
        // Grabs the block 10 px inside its corner and moves it 60 px up and left. A block starting
        // at text_x 100 should end near 40.
        drag(ed, t.text_x + 10, t.text_y + 10, t.text_x - 50, t.text_y - 50);
        assertTrue("text_x " + t.text_x, Math.abs(t.text_x - 40) <= 1);
        // Drags from (twidth, theight) 20 px down and right, which is expected to enlarge the text
        // beyond size 80.
        drag(ed, t.twidth, t.theight, t.twidth + 20, t.theight + 20);
        assertTrue(t.textSize > 80);
        assertTrue(reds(done(ed)) > 200);
    }

    static int reds(Bitmap b) {
        int red = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.red(b.getPixel(x, y)) > 200 && Color.green(b.getPixel(x, y)) < 80) red++;
        return red;
    }

    @Test
    public void effectsGreySepiaInvert() {
        int[] ids = { R.id.btnGrey, R.id.btnSepia, R.id.btnInvert };
        // The centre colour of RED (C8 32 32) after each effect. Invert takes 255 minus each
        // channel, giving 37 CD CD.
        int[] expect = { 0x525252, 0x7E7058, 0x37CDCD };
        for (int i = 0; i < 3; i++) {
            // A fresh editor each round, so the effects never stack.
            ImageEditorActivity ed = open(TestMedia.image("Pictures", "red.jpg", RED));
            tool(ed, 2);
            ed.findViewById(ids[i]).performClick();
            near(expect[i], done(ed).getPixel(100, 100), 6);
        }
    }

    @Test
    public void cropByRatioTakesCentredAreaAndCustomTheDraggedRectangle() {
        ImageEditorActivity ed = open(quad());
        tool(ed, 3);
        // Crop child 2 keeps a centred 133 by 200 area, starting about 33 px in. Crop x 5 is
        // source x 38, still top-left red, and crop x 128 is source x 161, top-right green.
        ed.llCrop.getChildAt(2).performClick();
        assertEquals(133, ed.mBitmap.getWidth());
        assertEquals(200, ed.mBitmap.getHeight());
        assertEquals(TL, ed.mBitmap.getPixel(5, 5));
        assertEquals(TR, ed.mBitmap.getPixel(128, 5));
        // Ratio crops act on the bitmap as already cropped: the width stays 133 and the height
        // falls to 88.
        ed.llCrop.getChildAt(3).performClick();
        assertEquals(133, ed.mBitmap.getWidth());
        assertEquals(88, ed.mBitmap.getHeight());
        ed.llCrop.getChildAt(0).performClick();
        touch(ed, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ed, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(88, ed.mBitmap.getHeight());
        // Dragging from photo (10, 10) to (60, 40) yields a 50 by 30 crop.
        drag(ed, 10, 10, 60, 40);
        Bitmap b = done(ed);
        assertEquals(50, b.getWidth());
        assertEquals(30, b.getHeight());
        near(TL, b.getPixel(45, 25), 8);
    }

    @Test
    public void orientationTurnsNinetyDegreesATap() {
        ImageEditorActivity ed = open(quad());
        tool(ed, 4);
        // After one turn, red sits in the top-right quarter and blue in the top-left, a quarter
        // turn clockwise.
        assertEquals(TL, ed.mBitmap.getPixel(150, 50));
        assertEquals(BL, ed.mBitmap.getPixel(50, 50));
        tool(ed, 4);
        // After two turns, the red of the top-left quarter lies at the bottom right.
        near(TL, done(ed).getPixel(150, 150), 8);
    }

    @Test
    public void brightnessContrastSaturationSeekBars() {
        ImageEditorActivity ed = open(TestMedia.image("Pictures", "red.jpg", RED));
        tool(ed, 5);
        ed.sbAdjust.setProgress(150);
        tool(ed, 6);
        // The expected value shows brightness at 150 adding 50 to each channel: C8 32 32 becomes
        // FA 64 64.
        near(0xFA6464, ed.mBitmap.getPixel(100, 100), 6);
        ed.sbAdjust.setProgress(150);
        tool(ed, 7);
        near(0xFF5656, ed.mBitmap.getPixel(100, 100), 9);
        ed.sbAdjust.setProgress(0);
        near(0x7A7A7A, done(ed).getPixel(100, 100), 9);
    }

    @Test
    public void focusKeepsTouchedPointSharpAndBlursTheRest() {
        // The stripes are 4 px wide, black and white, so any eight pixels of a row take in both
        // colours.
        ImageEditorActivity ed = open(png("stripes.png", new int[] { Color.BLACK, Color.WHITE }, 4));
        tool(ed, 8);
        touch(ed, MotionEvent.ACTION_DOWN, 100, 100);
        Bitmap b = done(ed);
        // Near the touched point the stripes stay crisp, with a red range over 200. Near (10, 10)
        // the blur flattens them to under 60.
        assertTrue(spread(b, 100) > 200);
        assertTrue(spread(b, 10) < 60);
    }

    // Largest minus smallest red over eight pixels of row y from x = y.
    static int spread(Bitmap b, int y) {
        int min = 255, max = 0;
        for (int x = y; x < y + 8; x++) {
            min = Math.min(min, Color.red(b.getPixel(x, y)));
            max = Math.max(max, Color.red(b.getPixel(x, y)));
        }
        return max - min;
    }

    @Test
    public void donePutsEditedPhotoInCellAndCollageDoneRendersIt() {
        ImageEditorActivity ed = editFromCollage(TestMedia.image("Pictures", "cell.jpg", RED));
        tool(ed, 2);
        ed.findViewById(R.id.btnInvert).performClick();
        done(ed);
        assertEquals("0", Objects.Change_Id);
        assertEquals(ed.output, Objects.Change_Path);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(ed).getBroadcastIntents().get(0).getAction());

        collage.resume();
        final CollageMakerActivity act = collage.get();
        ImageView cell = (ImageView) act.findViewById(R.id.ivThumbImage);
        // The cell now shows the inverted red, 37 CD CD.
        near(0x37CDCD, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(100, 100), 6);
        act.findViewById(R.id.imgbtn_done).performClick();
        final Intent[] next = new Intent[1];
        // The rendered collage starts its next activity only after some work, so the looper moves
        // on 100 ms per check until an activity is recorded.
        TestMedia.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(act).getNextStartedActivity()) != null;
        });
        assertEquals(MyImagePlayer.class.getName(), next[0].getComponent().getClassName());
        // The player receives the path of the rendered image in the "song" extra.
        Bitmap jpeg = BitmapFactory.decodeFile(next[0].getStringExtra("song"));
        near(0x37CDCD, jpeg.getPixel(60, 60), 10);
    }

    @Test
    public void cellsEditedInTurnEachKeepTheirEdit() {
        collage = CollageMakerActivityTest.open(11);
        int[] colors = { 0xFF0000, 0x00FF00, 0x0000FF };
        for (int i = 0; i < 3; i++) {
            // Fills cells 0 to 2 with red, green and blue photos. Each path is then indexed so the
            // editor can open it.
            CollageMakerActivityTest.pick(collage, i, TestMedia.image("Pictures", "p" + i + ".png", colors[i]), null, 0, 0);
            TestMedia.index(new File(Objects.Media_ImagePath));
        }
        for (int i = 0; i < 2; i++) {
            ImageEditorActivity ed = edit(i);
            tool(ed, 2);
            ed.findViewById(R.id.btnInvert).performClick();
            done(ed);
            collage.resume();
        }
        // Cells 0 and 1 were inverted, so red becomes cyan and green becomes magenta; cell 2 was
        // not edited and stays blue.
        int[] shown = { 0x00FFFF, 0xFF00FF, 0x0000FF };
        for (int i = 0; i < 3; i++) {
            ImageView cell = (ImageView) cell(i).findViewById(R.id.ivThumbImage);
            near(shown[i], ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(100, 100), 6);
        }
    }

    @Test
    public void rotatedPhotoFillsItsCellWithNoWhiteStrip() {
        Bitmap wide = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xFF000000 | RED);
        // Once turned, a 240 by 160 photo becomes 160 by 240, and it still has to reach every
        // corner of the cell.
        ImageEditorActivity ed = editFromCollage(save(wide, "wide.png"));
        tool(ed, 4);
        done(ed);
        collage.resume();
        View cell = collage.get().findViewById(R.id.flImageDraw);
        Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shown));
        // Steps of width − 1 visit only x = 0 and the last column, and likewise for y, so exactly
        // the four corners are checked.
        for (int x = 0; x < shown.getWidth(); x += shown.getWidth() - 1)
            for (int y = 0; y < shown.getHeight(); y += shown.getHeight() - 1)
                near(RED, shown.getPixel(x, y), 10);
    }
}
