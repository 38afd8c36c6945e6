/*
 * Plays a local video in a VideoView with its file name as the title, and offers share and delete
 * buttons alongside banner and interstitial ads. onCreate reads the path and state extras, looks
 * up the MediaStore row that supplies the share URI, and starts playback. The back key, the back
 * button and a confirmed delete all end in Leave, which acts on state and then shows the
 * interstitial if it has loaded. Screen starts and stops are reported to analytics from onStart
 * and onStop.
 */
package man.video.collage.maker.createvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import man.video.collage.maker.Home;
import man.video.collage.maker.R;

/**
 * Plays one video given by path in the "song" extra. The "state" extra sets where back and delete
 * go: "0" just finishes, "1" reopens Home.
 */
public class MyVideoPlayer extends Activity {

	ImageButton btn_back, btn_delete, btn_share;
	TextView txt_filename;
	String videoPath;
	VideoView vvScreen;
	Bundle b;
	Uri viduri, shareuri;
	String State;
	/**
	 * Loaded in onCreate and shown only on leaving, and only if loading has finished by then.
	 */
	private InterstitialAd iad;

	@Override
	public void onStart() {
		super.onStart();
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
		setContentView(R.layout.act_videoplayer);
		iad = new InterstitialAd(this);
		// The ad unit comes from a string resource, so it can change without code changes.
		iad.setAdUnitId(getString(R.string.maninterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequestAdview = new AdRequest.Builder().build();
		adView.loadAd(adRequestAdview);
		b = getIntent().getExtras();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_delete = (ImageButton) findViewById(R.id.btn_delete);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		txt_filename = (TextView) findViewById(R.id.txt_filename);
		if (b != null) {
			videoPath = b.getString("song");

			// Read later by Leave, which acts only on "0" and "1".
			State = b.getString("state");
		}
		try {
			// Sets viduri and shareuri only if MediaStore has a matching row; otherwise both stay
			// null.
			GetVideo(getApplicationContext(), videoPath);
		} catch (Exception e) {

		}
		// "/a/b/clip.mp4" gives the title "clip". The substring call needs a dot in the file name.
		String filename = videoPath
				.substring(videoPath.lastIndexOf("/") + 1);
		// The file name without its extension becomes the title shown above the video.
		String title = filename.substring(0,
				filename.lastIndexOf("."));
		txt_filename.setText(title);

		vvScreen = (VideoView) findViewById(R.id.vvScreen);
		// Playback starts at once when the screen opens.
		vvScreen.setVideoPath(videoPath);
		vvScreen.start();
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Leave();
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Delete();
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("video/*");
					share.putExtra(Intent.EXTRA_STREAM, shareuri);
					startActivity(Intent.createChooser(share, "Share File"));
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * After confirmation, deletes the file and its MediaStore row, then leaves the screen the same
	 * way the back button does.
	 */
	public void Delete() {
		new AlertDialog.Builder(this)
				.setMessage("Are you sure you want to delete this file ?")
				.setPositiveButton(
						"Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								File f = new File(videoPath);

								// If the file is already gone, nothing is deleted and the screen
								// stays open.
								if (f.exists()) {
									f.delete();
									try {
										// Removes the row whose DATA equals the path exactly,
										// unlike the LIKE match in GetVideo.
										getContentResolver()
												.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
														MediaStore.Video.VideoColumns.DATA
																+ "=?",
														new String[] { videoPath });
										// Leave runs only after both deletes have gone through
										// without throwing.
										Leave();

									} catch (Exception e) {
									}

								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
							}
						}).setCancelable(true).show();
	}

	/**
	 * Same lookup as MyImagePlayer.GetImage, in the video table: the newest row whose DATA holds
	 * path.
	 */
	public void GetVideo(Context c, String path) {
		final String[] cursor_cols = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.VideoColumns.SIZE, };
		final String where = MediaStore.Video.Media.DATA + "  like ?";
		// managedQuery hands the cursor's lifecycle to the activity.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor_cols,
				where,
				new String[] { "%" + path + "%" },
				MediaStore.Video.Media._ID + " DESC");
		// With no matching row, viduri and shareuri keep whatever they held before.
		if (cursor.moveToFirst()) {

			Uri withAppendedPath = Uri.withAppendedPath(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					ContentUtill.getLong(cursor));
			viduri = withAppendedPath;
			shareuri = withAppendedPath;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Leave();
	}

	/**
	 * State "0" just finishes; "1" (after a new collage) reopens Home, clearing the screens above it.
	 */
	void Leave() {
		// A state other than "0" or "1" does nothing, so the screen stays open.
		if (State.equalsIgnoreCase("0")) {
			finish();
			if (iad.isLoaded()) {
				iad.show();
			}
		} else if (State.equalsIgnoreCase("1")) {
			Intent intent = new Intent(MyVideoPlayer.this, Home.class);
			// With CLEAR_TOP, an existing Home is brought forward and the screens above it are
			// closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			if (iad.isLoaded()) {
				iad.show();
			}
		}

	}
}
