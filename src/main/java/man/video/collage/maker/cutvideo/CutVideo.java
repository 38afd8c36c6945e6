/*
 * Lets the user pick a start and end point in one video and stores that choice in static fields of
 * Objects. onCreate takes the path from the intent extra "videopath" or from the retained
 * VideoPlayerState, shows a MediaStore thumbnail, and loads the video. Once the player is
 * prepared, the slice seek bar is sized to the duration, and its listener writes thumb positions
 * into VideoPlayerState. The play button plays from the left thumb while StateObserver polls the
 * position every 50 ms and pauses at the right thumb. The done button turns the stored start and
 * duration into whole seconds, then finishes and shows an interstitial if one has loaded.
 */
package man.video.collage.maker.cutvideo;

import AllObject.Objects;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import man.video.collage.maker.R;
import man.video.collage.maker.createvideo.ContentUtill;

public class CutVideo extends Activity {

	private VideoView videoView;
	private TextView textViewLeft;
	private TextView textViewRight;
	private TextView textName;
	ImageButton btn_back, imgbtn_done;
	View videoControlBtn;
	ImageView ivScreen;
	RelativeLayout rev_layout;
	/**
	 * True while the pause icon is shown, that is, after the user asked for playback;
	 * StateObserver sets it back to false when playback stops at the right thumb.
	 */
	Boolean isPauseShown = false;
	VideoSliceSeekBarH videoSliceSeekBar;
	String path = null;
	Bitmap bm;
	Bundle bundle;
	boolean okk = false;
	/**
	 * Holds the file name, the slice start and stop, and the playback time;
	 * onRetainNonConfigurationInstance returns this same object so the next instance can reuse it
	 * after a configuration change.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	private StateObserver videoStateObserver = new StateObserver();
	String startTime = "00";
	/**
	 * Formatted end of the slice; onPrepared first sets it to the full duration, and every later
	 * thumb move rewrites it.
	 */
	String endTime;
	private InterstitialAd iad;
	int leftTopX, leftTopY, rightTopX, rightTopY;
	int leftBottomX, leftBottomY, rightBottomX, rightBottomY;
	int screenWidth, screenHeight;
	int factor;
	int tempLeft, tempRight, tempTop, tempBottum;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The interstitial is shown only if its load has already completed; otherwise leaving goes
		// ahead without an ad.
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_videocut);

		// Loading starts at creation so the ad can be ready by the time the user leaves through
		// back or either button.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.maninterestial));

		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView.loadAd(adRequest2);
		bundle = getIntent().getExtras();
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.trann);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		rev_layout = (RelativeLayout) findViewById(R.id.rev_layout);
		ViewTreeObserver vto = rev_layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.e("",
						"Relative Layout width" + rev_layout.getWidth());
				Log.e("", "Relative Layout height" + rev_layout.getHeight());
				// The listener removes itself, so the size is read only once, from the first
				// completed layout.
				rev_layout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				screenWidth = rev_layout.getWidth();
				screenHeight = rev_layout.getHeight();
			}
		});
		// Euclid on 476 and 600 runs through the pairs 600 and 476, 476 and 124, 124 and 104, 104
		// and 20, 20 and 4, then 4 and 0, so factor is 4.
		factor = greatestCommonFactor(476, 600);
		int widthRatio = screenWidth / factor;
		int heightRatio = screenHeight / factor;
		System.out.println("Aspect Ratio: " + widthRatio + ":" + heightRatio);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		textName = (TextView) findViewById(R.id.textfilename);
		videoControlBtn = findViewById(R.id.buttonply);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		videoSliceSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
		imgbtn_done = (ImageButton) findViewById(R.id.imgbtn_done);

		// After a configuration change the retained state is reused, and path and the name come
		// from its file name.
		Object lastState = getLastNonConfigurationInstance();
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
			path = videoPlayerState.getFilename();
			textName.setText(path.substring(path.lastIndexOf("/") + 1));
		} else {
			Bundle extras = getIntent().getExtras();
			videoPlayerState.setFilename(extras.getString("videopath"));
			path = extras.getString("videopath");
			// The shown name is the text after the last slash, so "dir/clip.mp4" shows "clip.mp4".
			String ds[] = extras.getString("videopath").split("/");
			textName.setText(ds[ds.length - 1]);
		}

		try {
			// The query only supplies the thumbnail, and any exception is swallowed so the screen
			// still opens without one.
			SearchVideo(getApplicationContext(), path);
		} catch (Exception ex) {
		}

		videoView = (VideoView) findViewById(R.id.videoView1);
		initVideoView();

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		imgbtn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				videoView.pause();
				// Integer division truncates to whole seconds, so a start at 12500 ms becomes
				// "12".
				String Extra_Start_Time = String.valueOf(videoPlayerState
						.getStart() / 1000);
				String Extra_Duration_Time = String.valueOf(videoPlayerState
						.getDuration() / 1000);
				Log.e("", "===frmae" + Objects.Frame_position);
				Log.e("", "Start Time" + Extra_Start_Time);
				Log.e("", "Selected Time Duration" + Extra_Duration_Time);
				// No result intent is set, so these static fields are where the selection remains
				// once this activity finishes.
				Objects.Frame_StartTime = Extra_Start_Time;
				Objects.Frame_Duration_Time = Integer
						.parseInt(Extra_Duration_Time);
				Objects.Media_Screen = 1;
				Objects.Media_VideoPath = path;
				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
	}

	private void initVideoView() {
		// Seek bar setup waits for preparation because mp.getDuration gives both the bar's maximum
		// and the right thumb's first position.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selectedThumb = videoSliceSeekBar
										.getSelectedThumb();

								// left thumb is being dragged
								if (selectedThumb == VideoSliceSeekBarH.SELECT_THUMB_LEFT) {
									videoView.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}

								textViewLeft.setText(getTimeForTrackFormat(
										leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}
						});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);

				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);
				videoControlBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isPauseShown is flipped here, before the actual play or pause below.
						if (isPauseShown == false) {
							videoControlBtn
									.setBackgroundResource(R.drawable.cut_pause_btn);
							ivScreen.setVisibility(View.GONE);
							isPauseShown = true;
						} else {
							ivScreen.setVisibility(View.VISIBLE);
							videoControlBtn
									.setBackgroundResource(R.drawable.cut_play_btn);
							isPauseShown = false;
						}

						performVideoViewClick();
					}
				});
			}
		});

		// Uses the state's file name, which equals path in both branches of onCreate.
		videoView.setVideoPath(videoPlayerState.getFilename());
		// The value set here is replaced in onPrepared once the player reports its duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);
	}

	private void performVideoViewClick() {
		// Pausing unblocks the slice and removes the progress marker; otherwise playback starts
		// and polling begins.
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			// Playback always restarts from the left thumb, not from where it was paused.
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			// The call is ignored if a poll message is already pending, so repeated plays do not
			// stack pollers.
			videoStateObserver.startVideoProgressObserving();
		}
	}

	public void SearchVideo(Context context, String videoPath) {
		String[] proj = new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media._ID }; // columns we need
		// Matches any stored path containing videoPath; rows come newest _id first.
		String SEL_PLAYLIST = MediaStore.Video.Media.DATA + "  like ?";
		// managedQuery ties the cursor to this activity's lifecycle, and the "%" on both sides
		// makes it a substring match.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
				SEL_PLAYLIST, new String[] { "%" + videoPath + "%" },
				" _id DESC");
		int total = cursor.getCount();
		Log.e("", "count" + total);
		if (total > 0) {
			cursor.moveToFirst();
			// Each row replaces the ImageView bitmap, so the thumbnail left showing comes from the
			// last row read, which is the lowest matching _id.
			for (int i = 0; i < total; i++) {
				Uri uri = Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						ContentUtill.getLong(cursor));
				int pathcolumnIndex = cursor
						.getColumnIndex(MediaStore.Video.Media.DATA);

				String thePath = cursor.getString(pathcolumnIndex);

				Long idd = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

				Bitmap rawthumnail = MediaStore.Video.Thumbnails
						.getThumbnail(getContentResolver(), idd,
								MediaStore.Video.Thumbnails.MINI_KIND, null);

				ivScreen.setImageBitmap(rawthumnail);

				cursor.moveToNext();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("VideoView", "In on resume");
		// Returns playback to the position saved in VideoPlayerState when the activity comes back
		// to the front.
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Log.i("VideoView", "In on retain");
		return videoPlayerState;
	}

	/**
	 * Polls playback on the main thread: one message starts a cycle, and observerWork re-enters it
	 * every 50 ms until playback stops or reaches the right thumb.
	 */
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so the next startVideoProgressObserving call, from observerWork or a
			// new play, can send another message.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());

			// Polling continues only while the video is playing and its position is before the
			// right thumb; reaching that thumb pauses playback and restores the play icon and the
			// thumbnail.
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					isPauseShown = false;
					videoControlBtn
							.setBackgroundResource(R.drawable.cut_play_btn);
					ivScreen.setVisibility(View.VISIBLE);

				}
				// Runs on every stop path, including a pause by the user, so the slice can be
				// edited again and the progress marker disappears.
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	/**
	 * minutes counts whole minutes of the full time and is shown modulo 60 after any hours, so
	 * 125000 ms gives "02:05" and 3900000 ms (65 minutes) gives "1:05:00".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int hours = timeInMills / (1000 * 60 * 60);
		int minutes = (timeInMills) / (1000 * 60);
		// Seconds are what remains after whole minutes: 125000 ms leaves 5000 ms, which gives 5.
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		String result = "";
		if (hours > 0)
			result += hours + ":";
		// A leading zero is added only to a single-digit minute, and only when two digits were
		// asked for or hours are shown.
		if ((display2DigitsInMinsSection || hours > 0) && minutes % 60 < 10)
			result += "0";
		result += minutes % 60 + ":";

		if (seconds < 10)
			result += "0" + seconds;
		else
			result += seconds;
		Log.e("", "Display Result" + result);
		return result;
	}

	/**
	 * Scales the crop rectangle from view coordinates to video pixels; with a 1280-wide video in a
	 * 640-wide view, a crop left of 100 gives tempLeft 200.
	 */
	private void setRealPosition() {


		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
		metaRetriver.setDataSource(videoPlayerState.getFilename());
		String vheight = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String vwidth = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		// If the retriever returns no width or height, parseFloat receives null and throws.
		float videowidth = Float.parseFloat(vwidth);
		float videoheight = Float.parseFloat(vheight);

		float videoviewwidth = videoView.getWidth();
		float videoviewheight = videoView.getHeight();

		Log.e("", "==video width" + vwidth);
		Log.e("", "==video height" + vheight);
		Log.e("", " === crop left imageview" + CropImageView.left);
		Log.e("", " === crop right imageview" + CropImageView.right);
		Log.e("", " === crop top imageview" + CropImageView.top);
		Log.e("", " === crop bottom imageview" + CropImageView.bottom);

		tempLeft = (int) ((CropImageView.left * videowidth) / videoviewwidth);
		tempRight = (int)((CropImageView.right * videowidth) / videoviewwidth);
		tempTop = (int)((CropImageView.top * videoheight) / videoviewheight);
		tempBottum = (int)((CropImageView.bottom * videoheight) / videoviewheight);
		Log.e("", "==size 1" + tempLeft);
		Log.e("", "==size 2" + tempRight);
		Log.e("", "==size 3" + tempTop);
		Log.e("", "==size 4" + tempBottum);
	}
	/**
	 * Euclid's method: the remainder becomes the new divisor until it reaches zero, and when
	 * height is 0 width itself is returned.
	 */
	public int greatestCommonFactor(int width, int height) {
		return (height == 0) ? width : greatestCommonFactor(height, width % height);
	}

}
