/*
 * Walks one collage cell through the picking screens under Robolectric. The editor, built for
 * layout position 0 with a single cell, starts SelectMedia, whose PHOTO and VIDEO pages list
 * albums. An album opens SelectAlbumPhoto or SelectAlbumVideo, and a video then opens CutVideo for
 * trimming. Each test pauses the screen that launched the next one and resumes it once the child
 * finishes; the picked path, start and duration are then read from the static Utils.collageData
 * and Objects fields. The music button and MusicList are driven the same way, including search and
 * newest-first order.
 */
package man.video.collage.maker;

import static man.video.collage.maker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import AllObject.Objects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import man.video.collage.maker.Music.MusicDatabase;
import man.video.collage.maker.Music.MusicList;
import man.video.collage.maker.cutvideo.CutVideo;
import man.video.collage.maker.mediarealted.SelectAlbumPhoto;
import man.video.collage.maker.mediarealted.SelectAlbumVideo;
import man.video.collage.maker.mediarealted.SelectMedia;
import man.video.collage.maker.utils.Utils;
import mediamodel.video.MediaType_Vid;
import mediamodel.video.VideoAdapter;
import mediamodel.video.VideoMediaObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Filling a collage cell with a photo or a trimmed video, and picking a song. */
@RunWith(RobolectricTestRunner.class)
public class PickMediaTest {

	/**
	 * Kept so the editor can be paused and resumed around the picking screens; every check on the
	 * filled cell is made after resume.
	 */
	ActivityController<CollageMakerActivity> editorController;
	CollageMakerActivity editor;

	@Before
	public void setUp() {
		TestMedia.mediaStore();
		editorController = Robolectric.buildActivity(CollageMakerActivity.class,
				new Intent().putExtra("position", 0)).setup();
		editor = editorController.get();
		// The cell buttons can still be missing when setup() returns, so the test polls until the
		// one cell of layout 0 exists.
		waitFor(() -> editor.btnFrameAdd != null && editor.btnFrameAdd.size() == 1);
	}

	/** Follows the intent the activity started last and builds that activity. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Each call takes the next started intent off the shadow's queue, so the intent is
		// consumed here. The class assert catches a wrong screen before it is built.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}

	/** The album list of SelectMedia's page, once its first row shows its thumbnail. */
	static ListView albums(SelectMedia media, int page) {
		// A one-element array, because the lambda cannot assign a local; it keeps the list found
		// by the last poll.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
			// page 0 is the PHOTO album list and page 1 the VIDEO one.
			Fragment f = media.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
			list[0] = f == null ? null : (ListView) f.getView().findViewById(R.id.list);
			return list[0] != null && list[0].getChildCount() > 0 && ((ImageView) list[0].getChildAt(0)
					.findViewById(R.id.imageView1)).getDrawable() != null;
		});
		return list[0];
	}

	static void click(AdapterView<?> list, int position) {
		// Passes the position as the row id as well; the list's item-click listener receives both.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds an event with one pointer per x value, with ids 0, 1 and so on, each at y = x / 2. A
	 * move from x 10 to 40 is then a drag of (30, 15), and two pointers keep the same x-to-y
	 * ratio.
	 */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = xs[i] / 2;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void photoGoesIntoCellMovesZoomsAndClears() {
		File older = TestMedia.image("Pictures", "green.jpg", 0x00FF00);
		// Backdated by a minute so red.jpg is the newer file. Grid cell 0 must then hold that
		// photo, as the path assert below confirms, so the grid lists newest first.
		older.setLastModified(System.currentTimeMillis() - 60000);
		TestMedia.index(older);
		File photo = TestMedia.image("Pictures", "red.jpg", 0xFF0000);
		TestMedia.index(photo);

		editor.btnFrameAdd.get(0).performClick();
		editorController.pause();
		ActivityController<SelectMedia> mediaController = next(editor, SelectMedia.class);
		SelectMedia media = mediaController.get();
		ListView list = albums(media, 0);
		View row = list.getChildAt(0);
		assertEquals("Pictures", text(row, R.id.list_gallery_album_tv_albumname));
		assertEquals("2", text(row, R.id.list_gallery_album_tv_count));

		click(list, 0);
		mediaController.pause();
		SelectAlbumPhoto album = next(media, SelectAlbumPhoto.class).get();
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() == 2
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.imgThumbnail)).getDrawable() != null);
		click(grid, 0);
		// Picking a photo finishes the album screen at once. SelectMedia finishes only when it is
		// resumed, handing the pick on to the editor.
		assertTrue(album.isFinishing());

		mediaController.resume();
		assertTrue(media.isFinishing());
		editorController.resume();
		ImageView iv = editor.ivFrame.get(0);
		assertNotNull(iv.getDrawable());
		assertEquals(View.GONE, editor.btnFrameAdd.get(0).getVisibility());
		assertEquals(View.VISIBLE, editor.btnFrameEdit.get(0).getVisibility());
		assertEquals(View.VISIBLE, editor.btnFrameClear.get(0).getVisibility());
		// The editor stores the chosen path in cell 0 of Utils.collageData.
		assertEquals(photo.getAbsolutePath(), Utils.collageData.get(0).getVideoUrl());

		// One finger drags the photo by (30, 15), then two fingers 20 px apart spread to 40 px.
		float[] m0 = new float[9];
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m0);
		iv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		iv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40));
		iv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40));
		iv.getImageMatrix().getValues(m);
		assertEquals(m0[Matrix.MTRANS_X] + 30, m[Matrix.MTRANS_X], 0.01f);
		assertEquals(m0[Matrix.MTRANS_Y] + 15, m[Matrix.MTRANS_Y], 0.01f);
		iv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40));
		// Second pointer down, with index 1 packed into the action; the pointers at x 40 and 60
		// are 20 px apart (y 20 and 30).
		iv.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
		// Moving to x 30 and 70 makes the x gap 40 px. Since y stays x / 2, the full distance
		// doubles too, from about 22.4 to 44.7 px, so both scales must double.
		iv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 70));
		iv.getImageMatrix().getValues(m);
		assertEquals(2 * m0[Matrix.MSCALE_X], m[Matrix.MSCALE_X], 0.01f);
		assertEquals(2 * m0[Matrix.MSCALE_Y], m[Matrix.MSCALE_Y], 0.01f);

		editor.btnFrameClear.get(0).performClick();
		// Clearing leaves a BitmapDrawable with no bitmap rather than a null drawable, so the cast
		// holds and the bitmap is null.
		assertNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, editor.btnFrameAdd.get(0).getVisibility());
		assertNull(Utils.collageData.get(0).getVideoUrl());
	}

	/** Registers the clip with the stand-in decoder and builds CutVideo as SelectAlbumVideo starts it. */
	static CutVideo prepared(ActivityController<CutVideo> c, String path) throws Exception {
		CutVideo cut = c.get();
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		VideoView vv = (VideoView) cut.findViewById(R.id.videoView1);
		((ShadowVideoView) shadowOf(vv)).getOnPreparedListener().onPrepared(mp);
		return cut;
	}

	@Test
	public void trimmedVideoGoesIntoCell() throws Exception {
		File clip = TestMedia.video("Movies", "clip.mp4", 4);
		TestMedia.index(clip);
		// MediaInfo(4000, 0) gives the clip a 4000 ms duration and no preparation delay, matching
		// the 4-second file and the "00:04" label below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(4000, 0));

		editor.btnFrameAdd.get(0).performClick();
		editorController.pause();
		ActivityController<SelectMedia> mediaController = next(editor, SelectMedia.class);
		SelectMedia media = mediaController.get();
		// The first child of the sliding tabs layout is the strip that holds one view per tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) media.findViewById(R.id.sliding_tabs)).getChildAt(0);
		assertEquals("PHOTO", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("VIDEO", ((TextView) strip.getChildAt(1)).getText().toString());
		strip.getChildAt(1).performClick();
		// Clicking the VIDEO tab moves the pager to page 1 and moves the selected state to that
		// tab.
		assertEquals(1, ((ViewPager) media.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());

		ListView list = albums(media, 1);
		assertEquals("Movies", text(list.getChildAt(0), R.id.list_gallery_album_tv_albumname));
		assertEquals("1", text(list.getChildAt(0), R.id.list_gallery_album_tv_count));
		click(list, 0);
		mediaController.pause();
		ActivityController<SelectAlbumVideo> albumController = next(media, SelectAlbumVideo.class);
		SelectAlbumVideo album = albumController.get();
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() == 1
				&& "00:04".equals(text(grid.getChildAt(0), R.id.txtDuration))
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.imgThumbnail)).getDrawable() != null);
		click(grid, 0);
		albumController.pause();

		CutVideo cut = prepared(next(album, CutVideo.class), clip.getAbsolutePath());
		assertEquals("clip.mp4", text(cut.getWindow().getDecorView(), R.id.textfilename));
		View play = cut.findViewById(R.id.buttonply);
		VideoView vv = (VideoView) cut.findViewById(R.id.videoView1);
		play.performClick();
		// The play button toggles: the first click starts the VideoView, the second pauses it.
		assertTrue(vv.isPlaying());
		play.performClick();
		assertFalse(vv.isPlaying());

		// Left thumb to 1 s and right thumb to 3 s on the 360 px bar (thumbs 12 px in from each end).
		View bar = cut.findViewById(R.id.seek_bar);
		// 348 px is the right thumb at 4 s. The thumbs run from 12 to 348, so 336 px cover 4000
		// ms, or 84 px a second. That makes 264 = 348 − 84 the 3 s mark and 96 = 12 + 84 the 1 s
		// mark.
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 348));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 264));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 264));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 12));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 96));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 96));
		// Dragging the left thumb seeks the video to its time, 1000 ms.
		assertEquals(1000, vv.getCurrentPosition());
		assertEquals("00:01", text(cut.getWindow().getDecorView(), R.id.left_pointer));
		assertEquals("00:03", text(cut.getWindow().getDecorView(), R.id.right_pointer));
		cut.findViewById(R.id.imgbtn_done).performClick();
		assertTrue(cut.isFinishing());

		albumController.resume();
		assertTrue(album.isFinishing());
		mediaController.resume();
		assertTrue(media.isFinishing());
		editorController.resume();
		assertEquals(View.VISIBLE, editor.btnFrameClear.get(0).getVisibility());
		assertEquals(View.GONE, editor.btnFrameAdd.get(0).getVisibility());
		assertEquals(clip.getAbsolutePath(), Utils.collageData.get(0).getVideoUrl());
		// The start is kept as a string of seconds and the duration as whole seconds, 3 − 1 = 2.
		assertEquals("1", Utils.collageData.get(0).getStartTime());
		assertEquals(2, Utils.collageData.get(0).getDurationTime());
		// The trimmed clip is also added once, under its path, to the editor's audio list.
		assertEquals(1, editor.audioList.size());
		assertEquals(clip.getAbsolutePath(), editor.audioList.get(0).videoPath);
	}

	@Test
	public void doneWithUntouchedThumbsTakesWholeClip() throws Exception {
		File clip = TestMedia.video("Movies", "whole.mp4", 3);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Built straight from an intent carrying only the "videopath" extra.
		ActivityController<CutVideo> c = Robolectric.buildActivity(CutVideo.class,
				new Intent().putExtra("videopath", clip.getAbsolutePath())).setup();
		// Turned before Done: the new screen takes the clip from the retained state.
		c.recreate();
		CutVideo cut = prepared(c, clip.getAbsolutePath());
		assertEquals("whole.mp4", text(cut.getWindow().getDecorView(), R.id.textfilename));
		cut.findViewById(R.id.imgbtn_done).performClick();
		// Untouched thumbs give the whole clip: start "0" and duration 3000 ms / 1000 = 3. These
		// go into the static Objects fields that Done leaves for the editor.
		assertEquals("0", Objects.Frame_StartTime);
		assertEquals(3, Objects.Frame_Duration_Time);
		assertEquals(clip.getAbsolutePath(), Objects.Media_VideoPath);
	}

	@Test
	public void aGridCellBoundAgainShowsTheDurationOfItsNewVideo() {
		File two = TestMedia.video("Movies", "two.mp4", 2);
		File three = TestMedia.video("Movies", "three.mp4", 3);
		TestMedia.index(two);
		TestMedia.index(three);
		// Exercises the adapter directly, outside any picking screen, with the editor only as its
		// context.
		VideoAdapter adapter = new VideoAdapter(editor);
		adapter.setData(new ArrayList<VideoMediaObject>(Arrays.asList(
				new VideoMediaObject(two.getPath(), MediaType_Vid.VIDEO, 2),
				new VideoMediaObject(three.getPath(), MediaType_Vid.VIDEO, 1))));
		GridView grid = new GridView(editor);
		// One cell as the grid recycles it: the first video, the second, then the first again.
		View[] cell = new View[1];
		// Each pass hands the previous view back as convertView: 0 gives "00:02", 1 gives "00:03",
		// and 0 again must show "00:02". A duration left over from the earlier bind would fail the
		// wait.
		for (int position : new int[] { 0, 1, 0 }) {
			cell[0] = adapter.getView(position, cell[0], grid);
			// A fresh local each pass, so the lambda can capture it.
			String duration = position == 0 ? "00:02" : "00:03";
			waitFor(() -> duration.equals(text(cell[0], R.id.txtDuration)));
		}
	}

	@Test
	public void backFromEveryPickingScreenLeavesCellEmpty() throws Exception {
		TestMedia.index(TestMedia.image("Pictures", "blue.jpg", 0x0000FF));
		File clip = TestMedia.video("Movies", "back.mp4", 2);
		TestMedia.index(clip);

		editor.btnFrameAdd.get(0).performClick();
		editorController.pause();
		ActivityController<SelectMedia> mediaController = next(editor, SelectMedia.class);
		SelectMedia media = mediaController.get();

		// Page 0 holds the photo albums; the blue image is the only photo.
		click(albums(media, 0), 0);
		mediaController.pause();
		SelectAlbumPhoto photos = next(media, SelectAlbumPhoto.class).get();
		photos.findViewById(R.id.btn_back).performClick();
		assertTrue(photos.isFinishing());
		mediaController.resume();
		// Back from the photo grid finishes only that screen; unlike after a pick, SelectMedia
		// stays open when resumed.
		assertFalse(media.isFinishing());

		((ViewPager) media.findViewById(R.id.pager)).setCurrentItem(1);
		click(albums(media, 1), 0);
		mediaController.pause();
		ActivityController<SelectAlbumVideo> albumController = next(media, SelectAlbumVideo.class);
		SelectAlbumVideo videos = albumController.get();
		AdapterView<?> grid = (AdapterView<?>) videos.findViewById(R.id.gridview);
		// Only the cell count is awaited; the click does not need the thumbnail.
		waitFor(() -> grid.getChildCount() == 1);
		click(grid, 0);
		albumController.pause();
		CutVideo cut = next(videos, CutVideo.class).get();
		// Each back press closes one screen. SelectMedia survives the resumes after CutVideo's and
		// the grid's backs, and finishes only on its own back.
		cut.onBackPressed();
		assertTrue(cut.isFinishing());
		albumController.resume();
		assertFalse(videos.isFinishing());
		videos.onBackPressed();
		mediaController.resume();
		assertFalse(media.isFinishing());
		media.onBackPressed();
		assertTrue(media.isFinishing());

		editorController.resume();
		// With every screen backed out, the cell keeps its empty state: add button shown, clear
		// button hidden, no drawable and no path.
		assertEquals(View.VISIBLE, editor.btnFrameAdd.get(0).getVisibility());
		assertEquals(View.GONE, editor.btnFrameClear.get(0).getVisibility());
		assertNull(editor.ivFrame.get(0).getDrawable());
		assertNull(Utils.collageData.get(0).getVideoUrl());
	}

	/**
	 * Writes a 1-second track into Music, backdated by secondsAgo so the list order is fixed. It
	 * then indexes the track and registers a 1000 ms duration for its path.
	 */
	static File song(String name, long secondsAgo) {
		File f = TestMedia.audio("Music", name, 1);
		f.setLastModified(System.currentTimeMillis() - secondsAgo * 1000);
		TestMedia.index(f);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return f;
	}

	/**
	 * Space-joined names of every adapter item, which is the filtered set rather than the visible
	 * rows; an empty adapter gives an empty string.
	 */
	static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((MusicDatabase) list.getAdapter().getItem(i)).getName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void songIsPickedFromMusicList() {
		// Ages of 300, 10 and 100 s give the newest-first order Beat, Mid Tune, Old Tune checked
		// below.
		song("Old Tune.mp3", 300);
		song("Beat.mp3", 10);
		song("Mid Tune.mp3", 100);
		// A video in the cell, as CutVideo's Done leaves it, makes the music button open its dialog.
		Objects.Media_VideoPath = TestMedia.video("Movies", "m.mp4", 1).getAbsolutePath();
		Objects.Frame_StartTime = "0";
		Objects.Frame_Duration_Time = 1;
		// Pause and resume so the editor picks up the Objects values before the music button is
		// pressed.
		editorController.pause().resume();

		editor.findViewById(R.id.imgbtn_music).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's add-music button is what opens MusicList.
		dialog.findViewById(R.id.btn_addmusic).performClick();
		editorController.pause();
		MusicList music = next(editor, MusicList.class).get();
		ListView list = (ListView) music.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("Beat.mp3 Mid Tune.mp3 Old Tune.mp3", names(list));

		music.findViewById(R.id.imgbtn_search).performClick();
		EditText search = (EditText) music.findViewById(R.id.edit_search);
		// Search ignores case: "TUNE" keeps both Tune songs, an empty query brings back all three,
		// and "beat" finds Beat.mp3.
		search.setText("TUNE");
		assertEquals("Mid Tune.mp3 Old Tune.mp3", names(list));
		search.setText("");
		assertEquals("Beat.mp3 Mid Tune.mp3 Old Tune.mp3", names(list));
		search.setText("beat");
		assertEquals("Beat.mp3", names(list));
		// Closing the search shows the main bar again and drops the filter.
		music.findViewById(R.id.imgbtn_close).performClick();
		assertEquals(View.VISIBLE, music.findViewById(R.id.lnr_main).getVisibility());
		assertEquals("Beat.mp3 Mid Tune.mp3 Old Tune.mp3", names(list));

		// Waits again for three laid-out rows, since each filter change redrew the list.
		waitFor(() -> list.getChildCount() == 3);
		// Row 1 is Mid Tune.mp3 in the newest-first order. Picking it finishes MusicList, and the
		// editor shows its name after resume.
		list.getChildAt(1).performClick();
		assertTrue(music.isFinishing());
		editorController.resume();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.rlSelctedMusic).getVisibility());
		assertEquals("Mid Tune.mp3", text(editor.findViewById(R.id.rlSelctedMusic), R.id.tvAudioName));
	}
}
