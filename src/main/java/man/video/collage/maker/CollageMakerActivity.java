package man.video.collage.maker;

import AllObject.Objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvetra.editorpack.ImageEditorActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.Util;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import man.video.collage.maker.Music.MusicList;
import man.video.collage.maker.createvideo.MyImagePlayer;
import man.video.collage.maker.createvideo.MyVideoPlayer;
import man.video.collage.maker.json.CollageFrameJson;
import man.video.collage.maker.json.FrameRCInfo;
import man.video.collage.maker.mediarealted.SelectMedia;
import man.video.collage.maker.object.AudioTrackData;
import man.video.collage.maker.object.BorderAttribute;
import man.video.collage.maker.object.CollageData;
import man.video.collage.maker.utils.BorderFrameLayout;
import man.video.collage.maker.utils.DrawImageCanvas;
import man.video.collage.maker.utils.ImageViewTouchListener;
import man.video.collage.maker.utils.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The activity is itself the seek bar listener, but only for the audio start bar; the border width
 * and opacity bars get their own anonymous listeners in onCreate.
 */
@SuppressWarnings({ "deprecation", "static-access" })
public class CollageMakerActivity extends Activity implements OnSeekBarChangeListener {

	// Extras of the launching intent; only the int "position" is read from it.
	Bundle b;
	AbsoluteLayout absolute;
	ArrayList<ImageView> ivFrame;
	// Static, like framePosition: the image area of each cell, indexed by cell number.
	// processVideo captures these views' drawing caches for image cells.
	static ArrayList<FrameLayout> flFrame;
	ArrayList<Button> btnFrameAdd;
	ArrayList<Button> btnFrameEdit;
	ArrayList<Button> btnFrameClear;
	// Cell whose Add, Clear or Edit button was pressed last; onResume writes a returning video or
	// image pick into this index. Being static, it outlives this instance.
	static int framePosition = 0;

	// Parsed collageframe.json. Its imgInfo list is indexed by the layout position, and each entry
	// gives a frame type and the number of cells in every row or column.
	CollageFrameJson collageInfo = null;

	// On-screen size of the grid area: the container's measured size minus the middle padding on
	// both sides, set once in the pre-draw callback.
	int drawScreenWidth;
	int drawScreenHeight;
	// Layout number from the intent: the index into collageInfo.imgInfo and the case that
	// processVideo runs.
	int position;
	// Display width in pixels. The output video or image is a square of this side, and each cell's
	// output size is a fraction of it.
	int screenWidth;

	LinearLayout llContainer;
	ImageButton btn_back;

	Context mContext;
	// Preview player for a picked music file; null while none is loaded.
	MediaPlayer mPlayer = null;
	ImageButton imgbtn_border, imgbtn_opacity, imgbtn_music, imgbtn_done,
			imgbtn_color;
	RelativeLayout rlSelctedMusic;

	SeekBar seekBorderWidth, seekAudio;
	SeekBar  seekOpacity;
	TextView tvStartAudio, tvEndAudio,tvAudioName;
	ImageButton btnPlayMusic,btnClearMusic;
	// Matches ffmpeg's progress text such as time=00:01:05.50; the dot before the hundredths
	// matches any character.
	String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
	// Last percent shown in the progress dialog, including the 5 point lead added in
	// updateProgress.
	double percen = 0.00;
	// Percent from the last stderr line that carried a time, returned again for lines that don't.
	int last = 0;

	// On-screen size of a cell, written only in the row-type branch of drawLayout.
	int Video_Select_width;
	int Video_Select_height;

	// One entry per cell that holds a video, keyed by its cell number in position. A track's
	// videoPath is what becomes the collage's audio source when that track is selected.
	ArrayList<AudioTrackData> audioList;
	ListView lvAudioTrack;
	AudioTrackAdapter adapter = null;

	// Static, as is mediaUri: whether an audio source is chosen and its path. They persist across
	// instances until the open-player runnables or a music-less resume reset them.
	static boolean isMusic = false;
	static String mediaUri = "";
	
	// Music start in milliseconds, taken from the audio seek bar. ffmpeg gets it as whole seconds,
	// and the preview rewinds to it on pause and on completion.
	int startMusicProgress=0;
	
	// Root for images sent to the editor, built in onCreate from external storage and the app
	// folder name.
	private static String folderPath=null;

	// Output length in seconds, the shortest video cell's duration; the divisor for every progress
	// percentage.
	private float toatalSecond;
	
	// Nothing happens while the thumb moves; the start point is taken only when the drag ends.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	
	// Dragging the audio start bar pauses the preview so it doesn't keep playing from the old
	// point, and the button goes back to its play icon.
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		btnPlayMusic.setBackgroundResource(R.drawable.play_btn);
		
	}

	// onResume sets this bar's max to the track duration in milliseconds, so progress is the start
	// time in ms; the player seeks there and the start label shows it formatted.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		startMusicProgress=seekBar.getProgress();
		if (mPlayer != null) {
			mPlayer.seekTo(startMusicProgress);
		}
		tvStartAudio.setText(""+formatTimeUnit(startMusicProgress));
	}
	
	// Formats milliseconds as MM:SS, the seconds being total seconds minus whole minutes. For
	// 125000 ms: 2 minutes, 125 − 120 = 5 s, giving "02:05". Minutes are not capped at 59, so
	// 3725000 ms gives "62:05".
	@SuppressLint("DefaultLocale")
	public static String formatTimeUnit(long millis) throws ParseException {
		
		return String.format("%02d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	
	}
	
	// Sets up the editor in a fixed order: the ffmpeg binary first, then views and listeners, then
	// the layout JSON. The cells themselves are built later, in the pre-draw callback, once the
	// container has a measured size.
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collegemaker);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		b = getIntent().getExtras();
		mContext = this;

		if (b != null) {
			position = b.getInt("position");
			// Shared with other screens through the static Utils.position.
			Utils.position = position;
		}
		
		// If the ffmpeg binary cannot be used on this device, the editor closes: the rest of
		// onCreate is skipped and no views or listeners are bound.
		try {
			loadLib();
		} catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_foldername) + "/" + "EditImages";

		imgbtn_done = (ImageButton) findViewById(R.id.imgbtn_done);
		imgbtn_done.setOnClickListener(onclickDone);

		imgbtn_color = (ImageButton) findViewById(R.id.imgbtn_color);
		imgbtn_color.setOnClickListener(onclickColor);

		imgbtn_border = (ImageButton) findViewById(R.id.imgbtn_border);
		imgbtn_border.setOnClickListener(onclickBorder);

		imgbtn_opacity = (ImageButton) findViewById(R.id.imgbtn_opacity);
		imgbtn_opacity.setOnClickListener(onclickOpacity);

		imgbtn_music = (ImageButton) findViewById(R.id.imgbtn_music);
		imgbtn_music.setOnClickListener(onclickMusic);

		rlSelctedMusic = (RelativeLayout) findViewById(R.id.rlSelctedMusic);

		seekAudio = (SeekBar) findViewById(R.id.sbAudio);
		// This activity's own seek callbacks serve only this bar.
		seekAudio.setOnSeekBarChangeListener(this);
		tvStartAudio=(TextView)findViewById(R.id.tvStartAudio);
		tvEndAudio=(TextView)findViewById(R.id.tvEndAudio);
		tvAudioName=(TextView)findViewById(R.id.tvAudioName);
		btnPlayMusic=(ImageButton)findViewById(R.id.btnPlayAudio);
		btnPlayMusic.setOnClickListener(onclickPlay);
		btnClearMusic=(ImageButton)findViewById(R.id.btnClearAudio);
		btnClearMusic.setOnClickListener(onclickbtnClearMusic);
		
		// Reset so that onResume does not reload a track, or apply a pick, from an earlier session.
		Objects.is_Music=0;
		Objects.Media_VideoPath=null;
		Objects.Media_ImagePath=null;
		Objects.Media_ChnageImagePath=0;
		
		// The display width sets both the on-screen container height and the side of the output
		// canvas.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		audioList = new ArrayList<AudioTrackData>();

		// The anonymous TypeToken subclass carries CollageFrameJson as the Type that Gson parses
		// the whole asset text into.
		Type infoType = new TypeToken<CollageFrameJson>() {
		}.getType();
		collageInfo = new Gson()
				.fromJson(loadJSONFromAsset(), infoType);

		// Parallel lists filled by createFrameLayout in cell order, so index k names the same cell
		// in each of them.
		ivFrame = new ArrayList<ImageView>();
		flFrame = new ArrayList<FrameLayout>();
		btnFrameAdd = new ArrayList<Button>();
		btnFrameEdit = new ArrayList<Button>();
		btnFrameClear = new ArrayList<Button>();

		llContainer = (LinearLayout) findViewById(R.id.llContainer);
		// The cells' area is square and screen-wide, as the holder below and the output canvas are.
		llContainer.getLayoutParams().height = screenWidth;

		btn_back = (ImageButton) findViewById(R.id.btn_back);

		// These static lists outlive earlier instances; they are emptied here so drawLayout
		// refills them from index 0 in step with the new views.
		if (Utils.borderParam.size() > 0) {
			Utils.borderParam.clear();
		}

		Utils.collageData.clear();
		Utils.borderlayout.clear();

		// Cell sizes need the container's measured size, which exists only after layout; the
		// pre-draw callback is the first point where getWidth and getHeight hold real values.
		ViewTreeObserver vto = llContainer.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed at once so the grid is built only on the first draw; otherwise every
				// redraw would add another full set of cells and list entries.
				llContainer.getViewTreeObserver().removeOnPreDrawListener(this);
				// With a 1080 px container and a 20 px middle padding, the drawing area is 1080 −
				// 40 = 1040 px each way.
				drawScreenWidth = llContainer.getWidth()
						- (int) getResources().getDimension(
								R.dimen.collage_middle_padding) * 2;
				drawScreenHeight = llContainer.getHeight()
						- (int) getResources().getDimension(
								R.dimen.collage_middle_padding) * 2;

				// Cells are placed by absolute X and Y inside this layout; a screen-square holder
				// at the origin goes in first, then drawLayout adds one view per cell.
				absolute = new AbsoluteLayout(getApplicationContext());
				LinearLayout view = new LinearLayout(getApplicationContext());
				view.setLayoutParams(new LayoutParams(screenWidth,
						screenWidth));
				view.setGravity(Gravity.CENTER);
				view.setX(0);
				view.setY(0);
				absolute.addView(view);

				llContainer.addView(absolute);

				drawLayout(position);

				// The drawing area's size is published for other screens through Objects.
				Objects.Layout_width = drawScreenWidth;
				Objects.Layout_height = drawScreenHeight;
				Log.e("","Frame Layout Total Width :"+drawScreenWidth);
				return true;
			}
		});

		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		seekBorderWidth = (SeekBar) findViewById(R.id.seekBorderWidth);
		seekBorderWidth.setVisibility(View.GONE);
		
		// Every cell's border gets the same stroke width, so this one bar controls the whole grid;
		// processVideo later reads cell 0's width back for the output.
		seekBorderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekbar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekbar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekbar, int progress,
							boolean arg2) {
						for (int i = 0; i < Utils.borderlayout.size(); i++) {
							Utils.borderlayout.get(i)
									.setStrokeWidth(progress);
						}
					}
				});

		seekOpacity = (SeekBar) findViewById(R.id.seekOpacity);
		// The bar's progress becomes the alpha of every cell's border color; processVideo reads
		// cell 0's alpha back as the output border's opacity.
		seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekbar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekbar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekbar, int progress,
							boolean arg2) {
						for (int i = 0; i < Utils.borderlayout.size(); i++) {
							Utils.borderlayout.get(i)
									.setColorAlpha(progress);
						}
					}
				});
	}

	// Opens a color picker starting at blue; on OK every cell border takes the chosen RGB while
	// keeping its own alpha, and Cancel changes nothing.
	private void colorDialog() {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, Color.BLUE,
				new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// color is the color selected by the user; the opacity set with its seek bar is kept.
						for (int i = 0; i < Utils.borderlayout.size(); i++) {
							// Alpha goes to the top byte and RGB comes from the choice: an alpha
							// of 128 (0x80) with a choice of 0xFF3366CC gives 0x803366CC.
							Utils.borderlayout.get(i).setColor((Utils.borderlayout.get(i).getColorAlpha() << 24) | (color & 0xFFFFFF));
						}
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}

	// Shows the track list for choosing which video cell's sound becomes the collage audio, with a
	// button to fetch a music file instead. The first track is selected right away, so the caller
	// must ensure audioList isn't empty.
	private void MusicDialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.alert_music_layout, null);
		dialogBuilder.setView(dialogView);

		final AlertDialog alertDialog = dialogBuilder.create();

		lvAudioTrack = (ListView) dialogView.findViewById(R.id.lvAudioTrack);
		lvAudioTrack.setDivider(null);

		// sorting Audio
		Comparator<AudioTrackData> listComparator = new Comparator<AudioTrackData>() {
			@Override
			public int compare(AudioTrackData s1, AudioTrackData s2) {
				return Integer.valueOf(s1.position).compareTo(
						Integer.valueOf(s2.position));
			}
		};

		// Sorted by cell number so the list reads in grid order and index 0 is the lowest-numbered
		// video cell.
		Collections.sort(audioList, listComparator);

		// Either way the first track becomes selected and its video path becomes mediaUri; when an
		// audio source was already set, the player is released first, so a loaded music file stops
		// being previewed.
		if (mediaUri != null && isMusic) {

			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = null;
			isMusic = true;
			audioList.get(0).select = true;
			mediaUri = "" + audioList.get(0).videoPath;

		}

		else {
			isMusic = true;
			audioList.get(0).select = true;
			mediaUri = "" + audioList.get(0).videoPath;
		}

		adapter = new AudioTrackAdapter(mContext);
		lvAudioTrack.setAdapter(adapter);

		ImageButton imgbtn_close = (ImageButton) dialogView.findViewById(R.id.imgbtn_close);
		imgbtn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				alertDialog.dismiss();
			}
		});

		ImageButton btn_addmusic = (ImageButton) dialogView.findViewById(R.id.btn_addmusic);
		// All tracks are deselected before MusicList opens; a file picked there comes back through
		// Objects.is_Music and is loaded in onResume.
		btn_addmusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < audioList.size(); i++) {
					audioList.get(i).select = false;
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				alertDialog.dismiss();
				Intent start_music = new Intent(CollageMakerActivity.this,
						MusicList.class);
				startActivity(start_music);
			}
		});

		alertDialog.show();
		alertDialog.setCancelable(false);
	}

	// Reads the collageframe.json asset whole and decodes it as UTF-8 text; returns null if
	// opening or reading throws.
	public String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("collageframe.json");
			// open the inputStream

			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	// Builds the cells of one layout in two coordinate systems at once: on-screen views sized from
	// the drawing area, and CollageData entries sized from screenWidth for the output. Type "r"
	// makes noofRC rows, each split into numRow cells side by side; any other type makes noofRC
	// columns, each split into numRow stacked cells. Cells are numbered k in creation order.
	private void drawLayout(int position) {
		// Cleared before createFrameLayout refills it, so border view k stays cell k.
		if (Utils.borderlayout.size() > 0) {
			Utils.borderlayout.clear();
		}

		String type = collageInfo.imgInfo.get(position).frameType;
		int noofrc = collageInfo.imgInfo.get(position).noofRC;
		List<FrameRCInfo> values = collageInfo.imgInfo.get(position).rcValues;
		int x = 0, y = 0, vx = 0, vy = 0, k = 0;
		int height, vheight;
		int width, vwidth;
		if (type.equals("r")) {
			// Integer division drops the remainder: with 3 rows, 1040 / 3 = 346, so the rows cover
			// 1038 px and 2 px stay empty at the bottom.
			height = drawScreenHeight / noofrc;
			vheight = screenWidth / noofrc;
			for (int i = 0; i < noofrc; i++) {
				int length = values.get(i).numRow;
				width = drawScreenWidth / length;
				vwidth = screenWidth / length;
				for (int j = 0; j < length; j++) {
					LinearLayout view = new LinearLayout(getApplicationContext());
					view.setLayoutParams(new LayoutParams(width, height));
					Video_Select_width = width;
					Video_Select_height = height;
					view.addView(createFrameLayout(view, k, width, height));
					view.setX(x);
					view.setY(y);
					absolute.addView(view);

					// Output geometry for ffmpeg: with screenWidth 1080 and two cells in a row,
					// each is 540 wide, at x points 0 + 1 = 1 and 540 + 1 = 541; the +1 offset
					// applies to every stored point.
					CollageData obj = new CollageData();
					obj.setWidth(vwidth);
					obj.setHeight(vheight);
					obj.setXPoint(vx + 1);
					obj.setYPoint(vy + 1);
					obj.setIsImage(false);
					Utils.collageData.add(obj);

					// Advance right by one cell in both systems; x and vx go back to 0 when the
					// row ends.
					k++;
					x = x + width;
					vx = vx + vwidth;

					// Flags mark edges shared with a neighbour. In a row of 3, cell 0 gets right,
					// cell 1 left and right, cell 2 left, and a row holding one cell gets no side
					// flag; rows get top and bottom flags the same way.
					BorderAttribute borderObj = new BorderAttribute();
					if (j == 0 && j < length - 1) {
						borderObj.setBorderRight(true);
					}
					if (j > 0 && j < length - 1) {
						borderObj.setBorderLeft(true);
						borderObj.setBorderRight(true);
					}
					if (j > 0 && j == length - 1) {
						borderObj.setBorderLeft(true);
					}
					if (i == 0 && i < noofrc - 1) {
						borderObj.setBorderBottom(true);

					}
					if (i > 0 && i < noofrc - 1) {
						borderObj.setBorderTop(true);
						borderObj.setBorderBottom(true);
					}
					if (i > 0 && i == noofrc - 1) {
						borderObj.setBorderTop(true);
					}
					// Stored at index k, in step with the cell's other lists; this list is emptied
					// in onCreate, not here.
					Utils.borderParam.add(borderObj);
				}
				x = 0;
				y = y + height;
				vx = 0;
				vy = vy + vheight;
			}

		} else {
			// Column layout: the same scheme turned sideways, with one width per column and one
			// height per cell within that column.
			width = drawScreenWidth / noofrc;
			vwidth = screenWidth / noofrc;

			for (int i = 0; i < noofrc; i++) {
				int length = values.get(i).numRow;
				height = drawScreenHeight / length;
				vheight = screenWidth / length;
				for (int j = 0; j < length; j++) {
					LinearLayout view = new LinearLayout(getApplicationContext());
					view.setLayoutParams(new LayoutParams(width, height));
					view.addView(createFrameLayout(view, k, width, height));
					view.setX(x);
					view.setY(y);
					absolute.addView(view);

					CollageData obj = new CollageData();
					obj.setWidth(vwidth);
					obj.setHeight(vheight);
					obj.setXPoint(vx + 1);
					obj.setYPoint(vy + 1);
					obj.setIsImage(false);
					Utils.collageData.add(obj);

					k++;

					// Here cells in one column share top and bottom edges, and neighbouring
					// columns share left and right edges.
					BorderAttribute borderObj = new BorderAttribute();
					if (j == 0 && j < length - 1) {
						borderObj.setBorderBottom(true);
					}
					if (j > 0 && j < length - 1) {
						borderObj.setBorderTop(true);
						borderObj.setBorderBottom(true);
					}
					if (j > 0 && j == length - 1) {
						borderObj.setBorderTop(true);
					}
					if (i == 0 && i < noofrc - 1) {
						borderObj.setBorderRight(true);

					}
					if (i > 0 && i < noofrc - 1) {
						borderObj.setBorderLeft(true);
						borderObj.setBorderRight(true);
					}
					if (i > 0 && i == noofrc - 1) {
						borderObj.setBorderLeft(true);
					}
					Utils.borderParam.add(borderObj);

					// Move down within the column; y and vy reset and x and vx advance when the
					// column ends.
					y = y + height;
					vy = vy + vheight;
				}
				y = 0;
				vy = 0;
				x = x + width;
				vx = vx + vwidth;
			}
		}
	}

	// Inflates one cell, tags its views with the cell number as a string and appends them to the
	// parallel lists, so both list index and tag equal pos. The button listeners capture pos and
	// the cell's on-screen size lay_w by lay_h.
	private View createFrameLayout(LinearLayout parent, final int pos,
			final int lay_w, final int lay_h) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.frame_container_layout, parent,
				false);

		BorderFrameLayout flBorder = (BorderFrameLayout) view
				.findViewById(R.id.flBorder);
		flBorder.setTag("" + pos);
		// The border view joins Utils.borderlayout, the list that the width, opacity and color
		// controls walk.
		Utils.borderlayout.add(flBorder);

		FrameLayout flImage = (FrameLayout) view.findViewById(R.id.flImageDraw);
		flFrame.add(flImage);

		Button btnAdd = (Button) view.findViewById(R.id.btnAdd);
		Button btnEdit = (Button) view.findViewById(R.id.btnEdit);
		Button btnClear = (Button) view.findViewById(R.id.btnClear);

		ImageView ivThumb = (ImageView) view.findViewById(R.id.ivThumbImage);
		ivThumb.setTag("" + pos);

		// Adding Components ID
		btnAdd.setTag("" + pos);
		btnEdit.setTag("" + pos);
		btnClear.setTag("" + pos);

		ivFrame.add(ivThumb);
		btnFrameAdd.add(btnAdd);
		btnFrameEdit.add(btnEdit);
		btnFrameClear.add(btnClear);

		btnAdd.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Stale results are cleared so that, when SelectMedia returns, onResume applies
				// only what is picked now.
				Objects.Media_VideoPath=null;
				Objects.Media_ImagePath=null;
				
				int data_total = Utils.collageData.size();
				int imageCount = 0;
				int filledCount = 0;
				for (int i = 0; i < data_total; i++) {
					if (Utils.collageData.get(i).getVideoUrl() != null)
						filledCount++;
					if (Utils.collageData.get(i).getIsImage())
						imageCount++;
				}

				Log.e("", "data Size " + data_total);
				Log.e("", "current checking video..." + filledCount);
				Log.e("", "current checking image..." + imageCount);

				
				// Playing music is paused and rewound to the chosen start before the picker opens.
				if(mPlayer!=null && mPlayer.isPlaying()){
					mPlayer.pause();
					mPlayer.seekTo(startMusicProgress);
				}
				
				Log.e("", "frame pos" + pos);
				Log.e("", "frame width" + lay_w);
				Log.e("", "frame height" + lay_h);
				// The cell's on-screen size is published for the picker.
				Objects.Layout_UserSelected_width = lay_w;
				Objects.Layout_UserSelected_height = lay_h;

				// Recorded so onResume knows which cell the returning pick belongs to.
				framePosition = pos;
				Objects.Frame_position=pos;
				
				Intent ii = new Intent(CollageMakerActivity.this,
						SelectMedia.class);
				startActivity(ii);
			}
		});
		
		btnClear.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				
				// Clearing also drops any pending pick and image edit, so the next resume cannot
				// refill this cell.
				Objects.Media_VideoPath=null;
				Objects.Media_ImagePath=null;
				Objects.Media_ChnageImagePath=0;
				
				if(mPlayer!=null && mPlayer.isPlaying()){
					mPlayer.pause();
					mPlayer.seekTo(startMusicProgress);
				}

				framePosition = pos;
				// The cell goes back to the empty state: white, Add shown, Edit and Clear hidden.
				// Its CollageData keeps size and position but loses its source and image flag.
				ivFrame.get(framePosition).setImageBitmap(null);
				ivFrame.get(framePosition).setBackgroundColor(
						Color.parseColor("#ffffff"));
				btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
				btnFrameEdit.get(framePosition).setVisibility(View.GONE);
				btnFrameClear.get(framePosition).setVisibility(View.GONE);
				Utils.collageData.get(framePosition).setVideoUrl(null);
				Utils.collageData.get(framePosition).setIsImage(false);
						
				
				// Removing Music 
				int lenc = audioList.size();
				// The cell's track leaves the audio list. onResume keeps at most one track per
				// cell, so the first match is the only one.
				if (lenc > 0) {
					for (int i = 0; i < lenc; i++) {
						if (audioList.get(i).position == framePosition) {
							audioList.remove(i);
							break;
						}
					}
				}
				
			}
		});

		btnEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Log.e("","Btn Click");
				if(mPlayer!=null && mPlayer.isPlaying()){
					mPlayer.pause();
					mPlayer.seekTo(startMusicProgress);
				}
				// As Add does: the last pick must not land in the edited cell when the editor returns.
				Objects.Media_VideoPath=null;
				Objects.Media_ImagePath=null;
				
				// Passes the cell's stored path; GetImageInfo opens the editor only if MediaStore
				// has an image whose path contains it.
				GetImageInfo(getApplicationContext(), Utils.collageData.get(pos).getVideoUrl(), pos);
			}
		});

		Log.e("", "== id " + pos + "width" + lay_w + "height" + lay_h);
		return view;
	}

	// Applies, in this order, a picked video, a picked image, an edited image and the music
	// choice, each read from static Objects fields that the other screens set.
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		// Applies a video picked for cell framePosition. The Objects.Media_* values are not
		// cleared here; Add, Edit, Clear, the music button and onCreate clear them. Until then,
		// every resume applies the same result again.
		if (Objects.Media_VideoPath != null) {

			String videoPath = Objects.Media_VideoPath;

			// A new entry replaces the old one at the same index, keeping its geometry and taking
			// the trim start, duration and crop values that the picker stored.
			CollageData obj = new CollageData();
			obj.setWidth(Utils.collageData.get(framePosition).getWidth());
			obj.setHeight(Utils.collageData.get(framePosition).getHeight());
			obj.setXPoint(Utils.collageData.get(framePosition).getXPoint());
			obj.setYPoint(Utils.collageData.get(framePosition).getYPoint());
			obj.setIsImage(false);
			obj.setVideoUrl(videoPath);
			obj.setStartTime(Objects.Frame_StartTime);
			obj.setDurationTime(Objects.Frame_Duration_Time);
			obj.setCrop_width(Objects.Crop_width);
			obj.setCrop_height(Objects.Crop_height);
			obj.setCrop_X(Objects.Crop_X);
			obj.setCrop_Y(Objects.Crop_Y);
			
			
			Utils.collageData.remove(framePosition);
			Utils.collageData.add(framePosition, obj);

			// A video cell shows its thumbnail and only Clear; Edit is offered for image cells
			// alone.
			Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath,Thumbnails.MINI_KIND);
			ivFrame.get(framePosition).setImageBitmap(bmp);
			btnFrameAdd.get(framePosition).setVisibility(View.GONE);
			btnFrameEdit.get(framePosition).setVisibility(View.GONE);
			btnFrameClear.get(framePosition).setVisibility(View.VISIBLE);

			// Keeps one track per video cell: an existing track for this cell is replaced,
			// otherwise one is appended, and in both cases it starts unselected.
			int len = audioList.size();
			boolean isflag = false;
			int trackIndex = 0;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					if (audioList.get(i).position == framePosition) {
						isflag = true;
						trackIndex = i;
						break;
					}
				}
			}

			if (isflag) {

				AudioTrackData object = new AudioTrackData();
				Bitmap bmp1 = ThumbnailUtils.createVideoThumbnail(videoPath,
						Thumbnails.MICRO_KIND);
				object.videoPath = videoPath;
				object.position = framePosition;
				object.bmp = bmp1;
				object.select = false;
				audioList.set(trackIndex, object);

			} else {
				AudioTrackData object = new AudioTrackData();
				object.videoPath = videoPath;
				object.position = framePosition;
				Bitmap bmp1 = ThumbnailUtils.createVideoThumbnail(videoPath,
						Thumbnails.MICRO_KIND);
				object.bmp = bmp1;
				object.select = false;
				audioList.add(object);
			}
		}
		// A picked image takes the cell the same way, with the image flag set and the path kept as
		// the source.
		if (Objects.Media_ImagePath != null) {

			String picturePath = Objects.Media_ImagePath;
			try {

				CollageData obj = new CollageData();
				obj.setWidth(Utils.collageData.get(framePosition).getWidth());
				obj.setHeight(Utils.collageData.get(framePosition).getHeight());
				obj.setXPoint(Utils.collageData.get(framePosition).getXPoint());
				obj.setYPoint(Utils.collageData.get(framePosition).getYPoint());
				obj.setVideoUrl(picturePath);
				obj.setIsImage(true);

				Utils.collageData.remove(framePosition);
				Utils.collageData.add(framePosition, obj);

				// MATRIX scaling with the touch listener lets the user pan and zoom; processVideo
				// later captures the cell exactly as displayed.
				ivFrame.get(framePosition).setImageURI(Uri.parse(picturePath));
				ivFrame.get(framePosition).setScaleType(ImageView.ScaleType.MATRIX);
				ivFrame.get(framePosition).setOnTouchListener(new ImageViewTouchListener(mContext));	
				btnFrameAdd.get(framePosition).setVisibility(View.GONE);
				btnFrameEdit.get(framePosition).setVisibility(View.VISIBLE);
				btnFrameClear.get(framePosition).setVisibility(View.VISIBLE);
				
			} catch (ArrayIndexOutOfBoundsException e1) {
				// On this exception the cell's buttons fall back to the empty state.
				btnFrameAdd.get(framePosition).setVisibility(View.VISIBLE);
				btnFrameEdit.get(framePosition).setVisibility(View.GONE);
				btnFrameClear.get(framePosition).setVisibility(View.GONE);
			}
		}

		
		// Image Change Code
		if (Objects.Media_ChnageImagePath == 1) {
			// The editor's result carries the cell number as a string.
			framePosition = Integer.parseInt(Objects.Change_Id);
			String videourl = Objects.Change_Path;
			Utils.collageData.get(framePosition).setVideoUrl(videourl);
			Utils.collageData.get(framePosition).setIsImage(true);
			ivFrame.get(framePosition).setImageBitmap(null);
			// Fitted as a picked photo is: set under the layout's scale type, then MATRIX for touch.
			ivFrame.get(framePosition).setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivFrame.get(framePosition).setImageURI(Uri.parse(videourl));
			ivFrame.get(framePosition).setScaleType(ImageView.ScaleType.MATRIX);
			// Applied once: fitting it again on a later resume would drop its pan and zoom.
			Objects.Media_ChnageImagePath=0;
			btnFrameAdd.get(framePosition).setVisibility(View.GONE);
			btnFrameEdit.get(framePosition).setVisibility(View.VISIBLE);
			btnFrameClear.get(framePosition).setVisibility(View.VISIBLE);
		}

		// A picked music file gets a fresh, synchronously prepared player; its duration in
		// milliseconds sets the seek bar's range and the end label.
		if (Objects.is_Music == 1) {

			btnPlayMusic.setBackgroundResource(R.drawable.play_btn);
			mediaUri = Objects.is_Music_path;
			isMusic = true;
			Log.i("Media Url", "" + mediaUri);
			// The last resume's player is released before its replacement.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();

			try {
				mPlayer.setDataSource(mediaUri);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			tvAudioName.setText(""+Objects.is_Music_name);
			tvEndAudio.setText(""+formatTimeUnit(mPlayer.getDuration()));
			// The bar starts at 0 for each newly loaded track.
			seekAudio.setProgress(0);
			seekAudio.setMax(mPlayer.getDuration());
			
			
			rlSelctedMusic.setVisibility(View.VISIBLE);
			// At the end of playback the track rewinds to the chosen start and the button returns
			// to its play icon.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
		        public void onCompletion(MediaPlayer arg0) {
		        	mPlayer.seekTo(startMusicProgress);
		        	btnPlayMusic.setBackgroundResource(R.drawable.play_btn);
		        }
		    });
			
		} else {

			// Without a music file the panel hides and the static audio choice is reset on every
			// such resume; processVideo then falls back to the lowest-numbered cell's track when
			// audioList holds one.
			rlSelctedMusic.setVisibility(View.GONE);
			mediaUri = "";
			isMusic = false;
			mPlayer = null;
		}
	}

	// Writes the bitmap as a quality-70 JPEG named COLLIMG_ plus the time in milliseconds, in the
	// CollegeImages folder, creating the folder when missing, and returns the file's absolute
	// path.
	private String saveImage(Bitmap bmp) {
		String path = Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ "/"
				+ getResources().getString(R.string.app_foldername) + "/"
				+ "CollegeImages";

		File dir = new File(path);
		if (!dir.exists())
			dir.mkdir();

		File file = new File(dir,
				"COLLIMG" + "_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	// Shows the width bar set to cell 0's stroke, since all cells share one width; the opacity bar
	// and music panel hide.
	OnClickListener onclickBorder = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Btn_State(1);
			rlSelctedMusic.setVisibility(View.GONE);
			int progress = Utils.borderlayout.get(0).getStrokeWidth();
			seekBorderWidth.setProgress(progress);
			seekBorderWidth.setVisibility(View.VISIBLE);
			seekOpacity.setVisibility(View.GONE);
		}
	};

	// Highlights Color, hides both bars and the music panel, then opens the picker.
	OnClickListener onclickColor = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Btn_State(4);
			rlSelctedMusic.setVisibility(View.GONE);
			seekBorderWidth.setVisibility(View.GONE);
			seekOpacity.setVisibility(View.GONE);
			colorDialog();
		}
	};

	// Shows the opacity bar set to cell 0's alpha, since all cells share one opacity; the width
	// bar and music panel hide.
	OnClickListener onclickOpacity = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Btn_State(2);
			int progress = Utils.borderlayout.get(0).getColorAlpha();
			seekOpacity.setProgress(progress);
			rlSelctedMusic.setVisibility(View.GONE);
			seekBorderWidth.setVisibility(View.GONE);
			seekOpacity.setVisibility(View.VISIBLE);
		}
	};

	// Track choice is allowed only when every cell is filled and at least one cell is a video; an
	// image-only grid has no sound to offer. Pending picks are cleared first, as Add does.
	OnClickListener onclickMusic = new OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			Objects.Media_VideoPath=null;
			Objects.Media_ImagePath=null;
			
			Objects.Media_ChnageImagePath=0;
			
			Btn_State(3);
			seekBorderWidth.setVisibility(View.GONE);
			seekOpacity.setVisibility(View.GONE);
			int data_total = Utils.collageData.size();
			int imageCount = 0;
			int filledCount = 0;
			for (int i = 0; i < data_total; i++) {
				if (Utils.collageData.get(i).getVideoUrl() != null)
					filledCount++;
				if (Utils.collageData.get(i).getIsImage())
					imageCount++;
			}

			Log.e("", "data Size " + data_total);
			Log.e("", "current checking ..." + filledCount);
			
			// filledCount counts cells with a source and imageCount counts image cells; with 4
			// cells, 4 filled and 4 images, the second message shows.
			if (filledCount < data_total) {
				Toast.makeText(mContext,
						"Please Fill Videos or Images...", Toast.LENGTH_SHORT)
						.show();
				
			} else if (imageCount == data_total) {
				Toast.makeText(mContext,
						"Music Allowed to Video Collage Only...",
						Toast.LENGTH_SHORT).show();
			} else {

					// The dialog opens only when audioList holds at least one track.
					if (audioList.size() > 0) {
						
						// The current player is stopped and released, so a new choice cannot play
						// over the old one.
						if (mPlayer != null && mPlayer.isPlaying()) {
							mPlayer.pause();
							mPlayer.release();
							mPlayer=null;
							btnPlayMusic.setBackgroundResource(R.drawable.play_btn);
						}
						
						MusicDialog();
					}
				}

		}
	};
	
	// Toggles the preview between play and pause; nothing happens until a music file is loaded.
	OnClickListener onclickPlay = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPlayer == null) {
				return;
			}
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				btnPlayMusic.setBackgroundResource(R.drawable.play_btn);
			} else {
				mPlayer.start();
				btnPlayMusic.setBackgroundResource(R.drawable.pause_btn);
			}
		}
	};
	
	// Resets is_Music so the next resume doesn't reload the file, releases the player and hides
	// the music panel.
	OnClickListener onclickbtnClearMusic = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Objects.is_Music=0;
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				mPlayer.release();
			}
			mPlayer=null;
			mediaUri = "";
			isMusic = false;
			rlSelctedMusic.setVisibility(View.GONE);
		}
	};
	

	// Playing music pauses first; the export starts only when every cell has a source.
	OnClickListener onclickDone = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mPlayer!=null && mPlayer.isPlaying()){
				mPlayer.pause();
				btnPlayMusic.setBackgroundResource(R.drawable.play_btn);
			}
			
			int data_total = Utils.collageData.size();
			int filledCount = 0;
			for (int i = 0; i < data_total; i++) {
				if (Utils.collageData.get(i).getVideoUrl() != null)
					filledCount++;
			}

			if (filledCount < data_total) {
				
				Toast.makeText(getApplicationContext(),"Please add Video or Image...", Toast.LENGTH_SHORT).show();
			} else {
				Log.e("", "API Running ..");
				new processVideo().execute();

			}

		}
	};

	// Progress dialog shared by processVideo, updateProgress and the two open-player runnables.
	ProgressDialog pd = null;
	// Path of the .mkv being written, passed to MyVideoPlayer as "song".
	String videoName = "";
	// Created on the UI thread, so runnables posted to it run there.
	Handler handler = new Handler();

	// Dismisses the progress dialog and resets the static audio choice so a later editor starts
	// without one, then opens the result and finishes this screen.
	Runnable openVideoPlayer = new Runnable() {
		@Override
		public void run() {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			isMusic = false;
			mediaUri = "";
			Intent intent = new Intent(CollageMakerActivity.this,MyVideoPlayer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("song", videoName);
			intent.putExtra("state", "1");
			startActivity(intent);
			finish();
		}
	};

	// Exports the collage with ffmpeg. onPreExecute, on the UI thread, gathers border settings,
	// picks a default audio track, captures image cells to JPEG and finds the shortest video;
	// doInBackground builds and runs the command for this layout number; onPostExecute routes the
	// result.
	class processVideo extends AsyncTask<Void, Void, Integer> {

		/**
		 * Cell count, read when the task object is created.
		 */
		int length = Utils.collageData.size();
		/**
		 * Replaced by the first video cell's duration, then lowered to the shortest one; 99999
		 * stays only when every cell is an image.
		 */
		int minduration = 99999;
		boolean isminfirst = true;
		String screenbase,alpha,bordercolor;
		int thickness;
		int imageCount = 0;
		@Override
		protected void onPreExecute() {

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The canvas is square with the display width as side, as in "1080X1080".
			screenbase = metrics.widthPixels + "X" + metrics.widthPixels;
			
			pd = new ProgressDialog(mContext);
			pd.setMessage("Creating Collage...");
			pd.setCancelable(false);
			pd.show();
			// The output line is half the on-screen stroke: a stroke of 10 gives a thickness of 5.
			thickness=Utils.borderlayout.get(0).getStrokeWidth()/2;
			// Only the low 24 bits are kept, so 0x803366CC becomes "#3366CC"; the alpha is passed
			// separately.
			bordercolor=String.format("#%06X", (0xFFFFFF & Utils.borderlayout.get(0).getColor()));
			// Alpha as a fraction of 255 in text form, such as "1.0" for 255 or "0.5019608" for
			// 128, appended after @ to the color.
			alpha=""+Utils.borderlayout.get(0).getColorAlpha()*100.0f/255.0f/100.0f;
			if(alpha.equals("1.0") || alpha.equals("0.0"))
               alpha.replace(".0", "");
			else
				alpha.replace("0", "");
			String path = Environment.getExternalStorageDirectory().getAbsoluteFile()
					+ "/"+ getResources().getString(R.string.app_foldername);
			File dir = new File(path);
			if (!dir.exists())
				dir.mkdir();
			
			// Named by the current time in milliseconds, so each export writes a new file.
			videoName = path + "/COLLAGE_"+ System.currentTimeMillis() + ".mkv";
			
			// Without a chosen audio source, the lowest-numbered video cell's track becomes the
			// collage audio.
			if (audioList.size() > 0) {

				if (mediaUri != null && isMusic) {

				} else {

					// sorting Audio
					Comparator<AudioTrackData> listComparator = new Comparator<AudioTrackData>() {
						@Override
						public int compare(AudioTrackData s1, AudioTrackData s2) {
							return Integer.valueOf(s1.position).compareTo(
									Integer.valueOf(s2.position));
						}
					};

					Collections.sort(audioList, listComparator);

					isMusic = true;
					audioList.get(0).select = true;
					mediaUri = "" + audioList.get(0).videoPath;
				}
			}
			
			// Image cells are captured from their view's drawing cache, as panned and zoomed on
			// screen; this must run here on the UI thread because it reads views. Video cells
			// instead feed the minimum duration.
			for (int i = 0; i < length; i++) {
				if (Utils.collageData.get(i).getIsImage()) {
					flFrame.get(i).postInvalidate();
					flFrame.get(i).setDrawingCacheEnabled(true);
					flFrame.get(i).buildDrawingCache();
					Bitmap bm = Bitmap.createBitmap(flFrame.get(i).getDrawingCache());
					File file = new File(path+"/temp"+i+".jpg");
					// From here on the cell's source is the capture temp<i>.jpg, not the original
					// file.
					Utils.collageData.get(i).setVideoUrl(file.getAbsolutePath());
					try {
						FileOutputStream fos = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					imageCount++;
				}
				else
				{
					if (isminfirst) {
						minduration = Utils.collageData.get(i)
								.getDurationTime();
						isminfirst = false;
					}
					int duration = Utils.collageData.get(i).getDurationTime();
					if (duration < minduration)
						minduration = duration;
				}
			}
		}

		/**
		 * Returns 1 when every cell is an image, leaving the work to processImage; otherwise runs
		 * ffmpeg and returns 0 on success or -1 on failure.
		 */
		@Override
		protected Integer doInBackground(Void... params) {

			if (imageCount == length)
				return 1;
			else {

				ArrayList<String> upperArr = new ArrayList<String>();
				String imgTrimCommand = "";
				String vidCommand = "";
				// Progress percentages are measured against this output length.
				toatalSecond = minduration;

				System.out.println("position" + position);
				// Each case is one layout number with one drawbox entry per cell; the layout's
				// cell count must equal that entry count, or drawbox[i] goes out of range.
				switch (position) {
				case 1: {
					System.out.println("position CASE 1" + position);
					// Two cells side by side. Each drawbox draws a full-thickness band inside its
					// box, but the box is widened or shifted so half of a shared edge falls
					// outside the cell. With thickness 5 (half 2), cell 0's box is 542 wide on a
					// 540 cell, so its right band spans 537–541 and 3 px show; cell 1's box starts
					// at −2 and also shows 3 px, a 6 px joint.
					String[] drawbox = {
							", drawbox=x=0"+ ":y=0:width="+ (Utils.collageData.get(0).getWidth() + (thickness/2))
									+ ":height=" + Utils.collageData.get(0).getHeight()+ ":thickness=" + thickness + ":color="+bordercolor+"@"+alpha+" [upperleft];",
							", drawbox=x=" + (-(thickness/2)) + ":y=0"+ ":width="+(Utils.collageData.get(1).getWidth() + (thickness/2))
									+ ":height=" + Utils.collageData.get(1).getHeight()+ ":thickness=" + thickness + ":color="+bordercolor+"@"+alpha+ " [upperright];",};

					// The ffmpeg binary's path comes first; -y overwrites any existing output.
					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					// Each cell adds exactly one -i, in cell order, so input index i is cell i;
					// the [i:v] labels and the audio input's index rely on this.
					for (int i = 0; i < length; i++) {
						String vsubcommand;
						if (Utils.collageData.get(i).getIsImage()) {
							// An image is looped into an endless stream and trimmed in the filter
							// to the output length, so it ends together with the videos.
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());

							imgTrimCommand += " [" + i
									+ ":v] trim=duration=" + minduration
									+" [v" + (i + 1) + "];";
							vsubcommand = " [v" + (i + 1)
									+ "] setpts=PTS-STARTPTS, scale="
									+ Utils.collageData.get(i).getWidth()
									+ "x"
									+ Utils.collageData.get(i).getHeight();
						} else 
						{
							// -ss and -t before -i seek this input to the cell's start time and
							// read only minduration seconds of it.
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							// setpts=PTS-STARTPTS restarts timestamps at zero after the seek so
							// the cells stay in sync, and scale fits the stream to the cell's
							// output size.
							vsubcommand = " [" + i+":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}
					// A blank canvas of screenbase size takes cell 0 at 0,0 and cell 1 at its x
					// point; shortest=1 ends each overlay with its shorter input.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][upperleft] overlay=shortest=1 [tmp1];"
							+ " [tmp1][upperright] overlay=shortest=1:x="
							+ Utils.collageData.get(1).getXPoint();

					// The audio source is added after the cells, so its input index equals the
					// cell count, 2 here. Its start is the seek bar value in whole seconds: 65400
					// ms gives 65.
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
				

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					if(isMusic){
						// Maps the sound of input 2, the audio source, and copies it without
						// re-encoding.
						upperArr.add("-map");
						upperArr.add("" + 2 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					// -ss 0 and -t placed after the inputs cap the output at the shortest video's
					// length.
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);
					for (int j = 0; j < upperArr.size(); j++) 
						System.out.println("==len ==" + upperArr.get(j));

					System.gc();
					Process process = null;
					try {

						// exec with an argument array runs ffmpeg without a shell, so paths that
						// contain spaces stay single arguments. If ffmpeg can't start or fails, -1
						// tells onPostExecute that no video was written.
						process = Runtime.getRuntime().exec(args);
						// Reads ffmpeg's stderr, where it prints its progress, until the process
						// completes, passing each line to the progress parser.
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						// The process is destroyed whatever the outcome.
						Util.destroyProcess(process);
					}

					break;
				}
				case 2: {
					// Two stacked cells: cell 0's box is lengthened down and cell 1's is shifted
					// up by half a thickness, halving their shared horizontal edge. Cell 1 is
					// overlaid at its y point.
					String[] drawbox = {

							", drawbox=x=0:y=0:width="+ Utils.collageData.get(0).getWidth() + ":height="+ (Utils.collageData.get(0).getHeight()+ (thickness / 2)) + ":thickness="+ thickness + ":color="+bordercolor+"@"+alpha+" [upperleft];",
							", drawbox=x=0:y=" + (-(thickness / 2))+ ":width=" + Utils.collageData.get(1).getWidth()+ ":height="+ (Utils.collageData.get(1).getHeight()+ (thickness / 2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [upperright];",

					};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						String vsubcommand;
						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}
					
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					String midcommand = "nullsrc=size="+ screenbase + " [base];"+ imgTrimCommand+ vidCommand+ " [base][upperleft] overlay=shortest=1 [tmp1];"
							+ " [tmp1][upperright] overlay=shortest=1:y="+ Utils.collageData.get(1).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					// With two cells the audio source is input 2.
					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 2 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);

					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}
					break;
				}

				case 3: {

					// Three stacked cells; the middle box is shifted up half a thickness and made
					// a full thickness taller, so half of both its shared edges falls outside the
					// cell.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ Utils.collageData.get(0).getWidth()+ ":height="+ (Utils.collageData.get(0).getHeight()+ thickness / 2)+ ":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [upper];",
							", drawbox=x=0:y=" + (-(thickness / 2))+ ":width="+ Utils.collageData.get(1).getWidth()+ ":height="+ (Utils.collageData.get(1).getHeight() + thickness)+ ":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [middle];",
							", drawbox=x=0:y=" + (-(thickness / 2))+ ":width="+ Utils.collageData.get(2).getWidth()+ ":height="+ (Utils.collageData.get(2).getHeight()+ thickness / 2)+ ":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [bottom];", };

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						
						String vsubcommand;

						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}

					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
				
					// Cells 1 and 2 are placed at their y points, with x left at 0.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][upper] overlay=shortest=1 [tmp1];"
							+ " [tmp1][middle] overlay=shortest=1:y="+ Utils.collageData.get(1).getYPoint() + " [tmp2];"
							+ " [tmp2][bottom] overlay=shortest=1:y="+ Utils.collageData.get(2).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					// With three cells the audio source is input 3.
					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 3 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);

					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}
					break;
				}

				case 4: {

					// Three cells side by side; the middle box is shifted left and made a full
					// thickness wider, halving both of its shared edges.
					String[] drawbox = {
							", drawbox=x=0:y=0:width=" + (Utils.collageData.get(0).getWidth() + (thickness / 2))+ ":height=" + Utils.collageData.get(0).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [left];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0" + ":width=" + (Utils.collageData.get(1).getWidth() + thickness)+ ":height=" + Utils.collageData.get(1).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [middle];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0" + ":width=" +(Utils.collageData.get(2).getWidth() + (thickness/2))
									+ ":height=" + Utils.collageData.get(2).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [right];",
							 };

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						
						String vsubcommand;

						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i	+ ":v] setpts=PTS-STARTPTS,"+ " scale="+ Utils.collageData.get(i).getWidth()	+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}
					
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][left] overlay=shortest=1 [tmp1];"
							+ " [tmp1][middle] overlay=shortest=1:x="
							+ Utils.collageData.get(1).getXPoint() + " [tmp2];"
							+ " [tmp2][right] overlay=shortest=1:x="
							+ Utils.collageData.get(2).getXPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);

					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 3 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);

					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}
					break;
				}

				case 5: {

					// Cells 0 and 1 share a vertical edge and each shares its bottom edge; cell
					// 2's box hides half of its top edge only.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ (Utils.collageData.get(0).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(0).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [left];",
							", drawbox=x=" + (-(thickness / 2))
									+ ":y=0:width="+ (Utils.collageData.get(1).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(1).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [middle];",
							", drawbox=x=0:y=" + (-(thickness / 2))+ ":width=" + Utils.collageData.get(2).getWidth()
									+ ":height=" + (Utils.collageData.get(2).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [right];",};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					for (int i = 0; i < length; i++) {
						String vsubcommand;
						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}
					
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					// Cell 1 is placed by its x point and cell 2 by its y point.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][left] overlay=shortest=1 [tmp1];"
							+ " [tmp1][middle] overlay=shortest=1:x="
							+ Utils.collageData.get(1).getXPoint() + " [tmp2];"
							+ " [tmp2][right] overlay=shortest=1:y="
							+ Utils.collageData.get(2).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);

					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 3 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);

					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}
					break;
				}

				case 6: {

					// Cell 0 shares only its bottom edge, cell 1 its top and right edges, and cell
					// 2 its top and left edges.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ Utils.collageData.get(0).getWidth()
									+ ":height=" + (Utils.collageData.get(0).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [left];",
							", drawbox=x=0:y=" + (-(thickness / 2)) + ":width="+ (Utils.collageData.get(1).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(1).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [middle];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=" + (-(thickness / 2))+ ":width="
									+ (Utils.collageData.get(2).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(2).getHeight()+ (thickness/2))+ ":thickness=" + thickness + ":color="+bordercolor+"@"+alpha+" [right];",};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						
						String vsubcommand;

						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}

					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					// Cell 1 goes at its y point and cell 2 at both its x and y points.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][left] overlay=shortest=1 [tmp1];"
							+ " [tmp1][middle] overlay=shortest=1:y="
							+ Utils.collageData.get(1).getYPoint()
							+ " [tmp2];"
							+ " [tmp2][right] overlay=shortest=1:x="
							+ Utils.collageData.get(2).getXPoint()
							+ ":y="
							+ Utils.collageData.get(2).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);

					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 3 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);

					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}
					break;
				}

				case 7: {

					// Cells 0 and 1 share a horizontal edge and each shares its right edge; cell
					// 2's box hides half of its left edge only.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ (Utils.collageData.get(0).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(0).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [left];",
							", drawbox=x=0:y=" + (-(thickness / 2)) + ":width="+ (Utils.collageData.get(1).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(1).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [middle];",
							", drawbox=x=" + (-(thickness / 2)) + ":y=0" + ":width="+ (Utils.collageData.get(2).getWidth() + (thickness/2))
									+ ":height=" + Utils.collageData.get(2).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [right];",};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						String vsubcommand;
						if (Utils.collageData.get(i).getIsImage()) {
							
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						
						vidCommand += vsubcommand + drawbox[i];
					}
					
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					// Cell 1 is placed by its y point and cell 2 by its x point.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][left] overlay=shortest=1 [tmp1];"
							+ " [tmp1][middle] overlay=shortest=1:y="
							+ Utils.collageData.get(1).getYPoint() + " [tmp2];"
							+ " [tmp2][right] overlay=shortest=1:x="
							+ Utils.collageData.get(2).getXPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);

					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 3 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);

					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}

					break;
				}

				case 8: {

					// Cell 0 shares only its right edge, cell 1 its left and bottom edges, and
					// cell 2 its left and top edges.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ (Utils.collageData.get(0).getWidth() + (thickness/2))+ ":height="+ Utils.collageData.get(0).getHeight()+":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [left];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0:width="+ (Utils.collageData.get(1).getWidth() + (thickness/2))+ ":height="+ (Utils.collageData.get(1).getHeight() + (thickness/2))+":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [middle];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=" + (-(thickness / 2))	+ ":width="	+ (Utils.collageData.get(2).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(2).getHeight()	+ (thickness/2))+ ":thickness="	+ thickness+ ":color="+bordercolor+"@"+alpha+" [right];",};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						
						String vsubcommand;
						
						if (Utils.collageData.get(i).getIsImage()) {
							
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}
					
					
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					// Cell 1 goes at its x point and cell 2 at both its x and y points.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][left] overlay=shortest=1 [tmp1];"
							+ " [tmp1][middle] overlay=shortest=1:x="
							+ Utils.collageData.get(1).getXPoint()
							+ " [tmp2];"
							+ " [tmp2][right] overlay=shortest=1:x="
							+ Utils.collageData.get(2).getXPoint()
							+ ":y="
							+ Utils.collageData.get(2).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 3 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);

					String[] args = upperArr.toArray(new String[upperArr.size()]);
					
					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}

					break;
				}

				case 9: {

					// Four stacked cells; the two inner boxes are a full thickness taller so both
					// of their shared edges are halved.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ Utils.collageData.get(0).getWidth()+ ":height="	+ (Utils.collageData.get(0).getHeight()+ (thickness/2))+ ":thickness="	+ thickness+ ":color="+bordercolor+"@"+alpha+" [one];",
							", drawbox=x=0:y=" + (-(thickness / 2))	+ ":width="+ Utils.collageData.get(1).getWidth()+ ":height="+ (Utils.collageData.get(1).getHeight()+ thickness)+ ":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [two];",
							", drawbox=x=0:y=" + (-(thickness / 2))	+ ":width="	+ Utils.collageData.get(2).getWidth()+ ":height="	+ (Utils.collageData.get(2).getHeight()+ thickness)+ ":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [three];",
							", drawbox=x=0:y=" + (-(thickness / 2))	+ ":width="	+ Utils.collageData.get(3).getWidth()+ ":height="	+ (Utils.collageData.get(3).getHeight()+ (thickness/2))+ ":thickness="+ thickness+ ":color="+bordercolor+"@"+alpha+" [four];",};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						
						String vsubcommand;
						
						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}
					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
										
					// Each later cell is placed at its own y point, chaining tmp1 to tmp3.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][one] overlay=shortest=1 [tmp1];"
							+ " [tmp1][two] overlay=shortest=1:y="
							+ Utils.collageData.get(1).getYPoint()
							+ " [tmp2];"
							+ " [tmp2][three] overlay=shortest=1:y="
							+ Utils.collageData.get(2).getYPoint()
							+ " [tmp3];"
							+ " [tmp3][four] overlay=shortest=1:y="
							+ Utils.collageData.get(3).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					// With four cells the audio source is input 4.
					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 4 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);
					
					String[] args = upperArr.toArray(new String[upperArr.size()]);
					
					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}

					break;
				}

				case 10: {

					// Four cells side by side; the two inner boxes are a full thickness wider so
					// both of their shared edges are halved.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ (Utils.collageData.get(0).getWidth() + (thickness/2))
									+ ":height=" + Utils.collageData.get(0).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [one];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0:width="+ (Utils.collageData.get(1).getWidth() + thickness)
									+ ":height=" + Utils.collageData.get(1).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [two];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0:width="+ (Utils.collageData.get(2).getWidth() + thickness)
									+ ":height=" + Utils.collageData.get(2).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [three];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0" + ":width="+ (Utils.collageData.get(3).getWidth() + (thickness/2))
									+ ":height=" + Utils.collageData.get(3).getHeight()+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [four];", };

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					
					for (int i = 0; i < length; i++) {
						
						String vsubcommand;
						
						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}

					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					
					
					// Each later cell is placed at its own x point, chaining tmp1 to tmp3.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][one] overlay=shortest=1 [tmp1];"
							+ " [tmp1][two] overlay=shortest=1:x="
							+ Utils.collageData.get(1).getXPoint()
							+ " [tmp2];"
							+ " [tmp2][three] overlay=shortest=1:x="
							+ Utils.collageData.get(2).getXPoint()
							+ " [tmp3];"
							+ " [tmp3][four] overlay=shortest=1:x="
							+ Utils.collageData.get(3).getXPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 4 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);
					
					String[] args = upperArr.toArray(new String[upperArr.size()]);
					
					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}

					break;
				}

				case 11: {

					// A 2 by 2 grid: each box hides half of the two edges its cell shares, cell
					// 3's box being shifted both left and up.
					String[] drawbox = {
							", drawbox=x=0:y=0:width="+ (Utils.collageData.get(0).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(0).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [one];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=0:width="+ (Utils.collageData.get(1).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(1).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [two];",
							", drawbox=x=0:y=" + (-(thickness / 2))+ ":width="+ (Utils.collageData.get(2).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(2).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [three];",
							", drawbox=x=" + (-(thickness / 2))+ ":y=" + (-(thickness / 2))+ ":width="+ (Utils.collageData.get(3).getWidth() + (thickness/2))
									+ ":height=" + (Utils.collageData.get(3).getHeight()+ (thickness/2))+ ":thickness=" + thickness+ ":color="+bordercolor+"@"+alpha+" [four];",};

					upperArr.add(FileUtils.getFFmpeg(CollageMakerActivity.this));
					upperArr.add("-y");
					for (int i = 0; i < length; i++) {
						String vsubcommand;
						if (Utils.collageData.get(i).getIsImage()) {
							upperArr.add("-loop");
							upperArr.add("1");
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							imgTrimCommand += " [" + i+ ":v] trim=duration=" + minduration+ " [v" + (i + 1) + "];";
							vsubcommand = " [v"+ (i + 1)+ "] setpts=PTS-STARTPTS, scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						} else {
							upperArr.add("-ss");
							upperArr.add(""+Utils.collageData.get(i).getStartTime());
							upperArr.add("-t");
							upperArr.add("" + minduration);
							upperArr.add("-i");
							upperArr.add(Utils.collageData.get(i).getVideoUrl());
							
							vsubcommand = " [" + i+ ":v] setpts=PTS-STARTPTS, "+ "scale="+ Utils.collageData.get(i).getWidth()+ "x"+ Utils.collageData.get(i).getHeight()+"";
						}
						vidCommand += vsubcommand + drawbox[i];
					}

					if(isMusic){
						upperArr.add("-ss");
						upperArr.add(""+startMusicProgress/1000);
						upperArr.add("-i");
						upperArr.add(mediaUri);
					}
					
					// Cell 1 is placed by x, cell 2 by y and cell 3 by both.
					String midcommand = "nullsrc=size="+ screenbase + " [base];"
							+ imgTrimCommand
							+ vidCommand
							+ " [base][one] overlay=shortest=1 [tmp1];"
							+ " [tmp1][two] overlay=shortest=1:x="
							+ Utils.collageData.get(1).getXPoint()
							+ " [tmp2];"
							+ " [tmp2][three] overlay=shortest=1:y="+ Utils.collageData.get(2).getYPoint()
							+ " [tmp3];"
							+ " [tmp3][four] overlay=shortest=1:x="+ Utils.collageData.get(3).getXPoint()
							+ ":y="+ Utils.collageData.get(3).getYPoint();

					upperArr.add("-filter_complex");
					upperArr.add(midcommand);
					
					if(isMusic){
						upperArr.add("-map");
						upperArr.add("" + 4 + ":a");
						upperArr.add("-c:a");
						upperArr.add("copy");
					}
					
					upperArr.add("-strict");
					upperArr.add("experimental");
					upperArr.add("-ss");
					upperArr.add("0");
					upperArr.add("-t");
					upperArr.add(""+minduration);
					upperArr.add("" + videoName);
					
					String[] args = upperArr.toArray(new String[upperArr.size()]);
					
					System.gc();
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(args);
						while (!Util.isProcessCompleted(process)) {
							final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
							String line = "";
							while ((line = reader.readLine()) != null) {
									Log.e("process", line);
									durationToprogtess(line);
								}
							}
						if (process.exitValue() != 0)
							return -1;

					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					} finally {
						Util.destroyProcess(process);
					}

					break;
				}

				}

				return 0;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			
			// A result of 0 means a video was written. It is registered with the media scanner,
			// and the player opens after a 1 s delay. 1 goes on to the still-image path; -1 (ffmpeg
			// failed) closes the progress dialog and says so.
			if (result == 0) {

				MediaScannerConnection.scanFile(mContext,new String[] { videoName }, new String[] { "mkv" }, null);
				handler.postDelayed(openVideoPlayer, 1000);
			} else if (result == 1) {
				new processImage().execute();
			} else {
				pd.dismiss();
				Toast.makeText(mContext, "Collage not created...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Show Selected Music 
			
			
			
			private class AudioTrackAdapter extends BaseAdapter {

				private final Context mContext;
				private LayoutInflater infalter;

				/**
				 * Reads audioList directly, so list changes show after notifyDataSetChanged.
				 */
				public AudioTrackAdapter(Context c) {
					mContext = c;
					infalter = (LayoutInflater) c
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				}

				@Override
				public int getCount() {
					return audioList.size();
				}

				@Override
				public Object getItem(int pos) {
					return audioList.get(pos);
				}

				@Override
				public long getItemId(int pos) {
					return pos;
				}

				/**
				 * Holds a row's views in the row's tag so recycled rows skip findViewById.
				 */
				class ViewHolder {
					ImageButton imgbtn_chk;
					TextView tvAudioTrack;
					RelativeLayout rev_layout;

				}

				@SuppressWarnings("deprecation")
				@SuppressLint("InflateParams")
				@Override
				public View getView(final int pos, View convertView,
						ViewGroup parent) {
					ViewHolder holder;

					if (convertView == null) {
						convertView = infalter.inflate(R.layout.row_audio_music_list,
								null);

						holder = new ViewHolder();
						holder.imgbtn_chk = (ImageButton) convertView
								.findViewById(R.id.imgbtn_chk);
						holder.tvAudioTrack = (TextView) convertView
								.findViewById(R.id.tvAudioTrack);
						holder.rev_layout = (RelativeLayout) convertView
								.findViewById(R.id.rev_layout);

						convertView.setTag(holder);
					} else
						holder = (ViewHolder) convertView.getTag();

					// Rows alternate between two backgrounds by even or odd index.
					if (pos % 2 == 0)
						holder.rev_layout
								.setBackgroundResource(R.drawable.thumb_patti1);

					else
						holder.rev_layout
								.setBackgroundResource(R.drawable.thumb_patti2);

					// Tracks are labelled by 1-based cell number: the video in cell 0 shows as
					// "Track :1".
					holder.tvAudioTrack.setText("Track :"
							+ (audioList.get(pos).position + 1));

					Log.e("", "selected Track " + pos + "=== "
							+ audioList.get(pos).select);
					
					if (audioList.get(pos).select)
						holder.imgbtn_chk
								.setBackgroundResource(R.drawable.checkbox_fill);

					else
						holder.imgbtn_chk
								.setBackgroundResource(R.drawable.checkbox_unfill);

					// Row and checkbox taps do the same thing: single selection, making this
					// track's video path the audio source and redrawing the list.
					holder.rev_layout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									int lens = audioList.size();
									for (int i = 0; i < lens; i++) {

										if (i == pos) {

											audioList.get(i).select = true;
											isMusic = true;
											mediaUri = audioList.get(i).videoPath;
										} else
											audioList.get(i).select = false;

									}
									notifyDataSetChanged();
								}
							});

					holder.imgbtn_chk
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int lens = audioList.size();
									for (int i = 0; i < lens; i++) {

										if (i == pos) {

											audioList.get(i).select = true;
											isMusic = true;
											mediaUri = audioList.get(i).videoPath;
										} else
											audioList.get(i).select = false;

									}
									notifyDataSetChanged();
								}
							});

					return convertView;
				}
			}
		// Image Process

		private class processImage extends AsyncTask<Void, Void, Boolean> {

			/**
			 * Renders the image-only collage on a square canvas of display width; created on the
			 * UI thread, drawn in the background.
			 */
			@SuppressWarnings("deprecation")
			DrawImageCanvas drawobj = null;

			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				drawobj = new DrawImageCanvas(mContext, metrics.widthPixels,
						metrics.widthPixels);
			}

			@SuppressWarnings("deprecation")
			protected Boolean doInBackground(Void... args) {

				// The drawn canvas is written by saveImage, and its path is kept in imgPath for
				// openImagePlayer.
				imgPath = saveImage(drawobj.drawCanvas());
				return true;
			}

			@SuppressWarnings("deprecation")
			protected void onPostExecute(Boolean result) {
				// KitKat and later ask the scanner for the single file; older versions get a
				// media-mounted broadcast naming it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File(imgPath));
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.fromFile(new File(imgPath))));
				}

				// Opens the viewer after 1 s, as the video path does.
				handler.postDelayed(openImagePlayer, 1000);
			}
		}

		// Path of the saved collage JPEG, passed to MyImagePlayer as "song".
		String imgPath = "";
		// Mirrors openVideoPlayer for the image result: dismisses progress, resets the static
		// audio choice, opens MyImagePlayer and finishes.
		Runnable openImagePlayer = new Runnable() {
			@Override
			public void run() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				isMusic = false;
				mediaUri = "";
				Intent intent = new Intent(CollageMakerActivity.this,
						MyImagePlayer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("song", imgPath);
				intent.putExtra("state", "1");
				startActivity(intent);
				finish();
			}
		};

		// Highlights one toolbar button and unhighlights the rest: 1 border, 2 opacity, 3 music, 4
		// color; any other value changes nothing.
		@SuppressWarnings("deprecation")
		public void Btn_State(int btn_id) {

			if (btn_id == 1) {
				imgbtn_border.setImageResource(R.drawable.frame_presed);
				imgbtn_opacity.setImageResource(R.drawable.opacity_unpresed);
				imgbtn_music.setImageResource(R.drawable.music_unpresed);
				imgbtn_color.setImageResource(R.drawable.color_unpresed);

			} else if (btn_id == 2) {
				imgbtn_border.setImageResource(R.drawable.frame_unpresed);
				imgbtn_opacity.setImageResource(R.drawable.opacity_presed);
				imgbtn_music.setImageResource(R.drawable.music_unpresed);
				imgbtn_color.setImageResource(R.drawable.color_unpresed);

			} else if (btn_id == 3) {
				imgbtn_border.setImageResource(R.drawable.frame_unpresed);
				imgbtn_opacity.setImageResource(R.drawable.opacity_unpresed);
				imgbtn_music.setImageResource(R.drawable.music_presed);
				imgbtn_color.setImageResource(R.drawable.color_unpresed);
			} else if (btn_id == 4) {
				imgbtn_border.setImageResource(R.drawable.frame_unpresed);
				imgbtn_opacity.setImageResource(R.drawable.opacity_unpresed);
				imgbtn_music.setImageResource(R.drawable.music_unpresed);
				imgbtn_color.setImageResource(R.drawable.color_presed);
			}
		}

	// super runs first and closes the screen; playing music is then paused.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}
	}

	// Music pauses whenever the screen leaves the foreground, including while the picker or editor
	// is open; the player itself is kept.
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				btnPlayMusic.setBackgroundResource(R.drawable.play_btn);

			}
		}
	}
	
	// Opens ImageEditorActivity for the MediaStore image matching imagePath, with an output file
	// under folderPath/edittmp and the cell number as a string. When no row matches, nothing
	// opens.
	public void GetImageInfo(Context c, String imagePath,int pos) {
		
		final String[] proj = {  MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_ADDED };
		// Finds the MediaStore image whose path contains imagePath, newest _id first. Only the
		// first match is used.
		final Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,MediaStore.Images.Media.DATA + "  like ?",
				new String[] { "%" + imagePath + "%" }," _id DESC");
		Log.e("", "Sizeof " + cursor.getCount());
		if (cursor.moveToFirst()) {
			// The text that ImageUtils.getLong gives for the cursor's row is appended to the
			// images content URI.
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,ImageUtils.getLong(cursor));
			Log.e("", "image uri " + uri);
			Intent in = new Intent(mContext, ImageEditorActivity.class);
			in.putExtra("imguri", uri.toString());
			File file = new File(folderPath,"/edittmp");
			if (!file.exists()){
				file.mkdirs();
			}    
			
			// Each edit gets its own file, crop_ followed by the time in milliseconds.
			String output_Path = file.getAbsolutePath()+"/crop_"+System.currentTimeMillis()+".jpg";
			
			Log.e("", "=== File Path ==="+output_Path);
			in.putExtra("output",output_Path );
			in.putExtra("pos",String.valueOf(pos));
			startActivity(in);
		}
	}
	
	// Asks the ffmpeg library to prepare its binary; an unsupported device throws, and onCreate
	// then finishes. The callbacks only log messages.
	private void loadLib() throws FFmpegNotSupportedException {

		FFmpeg ffmpeg = FFmpeg.getInstance(this);
		ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(String message) {
				Log.e("ffmpeg", message);
			}

			@Override
			public void onFailure(String message) {
				Log.e("ffmpeg", message);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	// Turns one stderr line into seconds done and a percent of toatalSecond. "time=00:01:05.50"
	// gives 0×3600 + 1×60 + 5.5 = 65.5 s, which is 50% of a 131 s output. Each match also posts a
	// dialog update; a line without a time returns the last percent.
	private int durationToprogtess(String line) {

		int percentage = 0 ;
		
		Matcher m = Pattern.compile(timeRe).matcher(line);
		int SECOND = 1;
		int MINUTE = SECOND * 60;
		int HOUR = MINUTE * 60;
		
		if (!TextUtils.isEmpty(line) && line.contains("time=")) {
			while (m.find()) {
				String time = m.group();
				String value = time.substring(time.lastIndexOf('=') + 1);
				String[] values = value.split(":");
				float second = Float.valueOf(values[0]) * HOUR
						+ Float.valueOf(values[1]) * MINUTE
						+ Float.valueOf(values[2]) ;
				Log.e("time", "totalSecond:" + second);
				percentage = (int) (second * 100 / toatalSecond);
				updateProgress(second);
			}
			last = percentage;
		} else {
			Log.e("time", "not contain time " + line);
			percentage = last;
		}
		return percentage;
	}
	
	// Called from the background thread, so the dialog update is posted to the main looper. The
	// shown value runs 5 points ahead and is capped at 100: 65.5 s of 131 gives 50 + 5 = "55%",
	// and 97% shows as 100.
	private void updateProgress(final float time) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
			percen = (time * 100) / toatalSecond;
	
			if(percen + 5.00 > 100.00){
				percen = 100.00;
			}else{
				percen = percen + 5.00;
			}
			pd.setMessage("Creating Collage... "+String.format("%.0f",percen)+"%" );
			} 
		};
		mainHandler.post(myRunnable);
	}

	}
