/*
 * Activity that shows one image whose file path arrives as the "song" extra; the "state" extra
 * decides where leaving goes. onCreate resolves the path to a MediaStore content URI through
 * GetImage, displays it, and titles the screen with the file name without its extension. Delete
 * removes the file and its MediaStore row after confirmation, and share sends the content URI.
 * State "0" just finishes; "1" reopens Home above a cleared stack. Both show the interstitial if
 * it has loaded.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import man.video.collage.maker.Home;
import man.video.collage.maker.R;

public class MyImagePlayer extends Activity {

	ImageButton btn_back, btn_delete, btn_share;
	TextView txt_filename;
	String imagePath;
	ImageView ivScreen;
	/**
	 * The extras may be null, and then imagePath and State stay null.
	 */
	Bundle b;
	Uri imageuri, shareuri;
	String State;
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
		setContentView(R.layout.act_imageplayer);
		iad = new InterstitialAd(this);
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
			imagePath = b.getString("song");

			State = b.getString("state");
		}
		try {
			// Sets imageuri and shareuri only if MediaStore has a matching row; otherwise both stay
			// null.
			GetImage(getApplicationContext(), imagePath);
		} catch (Exception e) {

		}
		// Example: "/sdcard/Pics/trip.jpg" gives filename "trip.jpg" and title "trip". The name
		// must contain a dot, because lastIndexOf returns -1 otherwise and substring(0, -1)
		// throws.
		String filename = imagePath
				.substring(imagePath.lastIndexOf("/") + 1);
		String title = filename.substring(0,
				filename.lastIndexOf("."));
		txt_filename.setText(title);

		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		ivScreen.setImageURI(imageuri);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State must be non-null. Values other than "0" and "1" make the back button do
				// nothing.
				if (State.equalsIgnoreCase("0")) {
					finish();
					if (iad.isLoaded()) {
						iad.show();
					}
				} else if (State.equalsIgnoreCase("1")) {
					Intent intent = new Intent(MyImagePlayer.this, Home.class);
					// CLEAR_TOP brings an existing Home forward and closes the activities above it
					// in the stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					if (iad.isLoaded()) {
						iad.show();
					}
				}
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
					// The generic image MIME type lets any image-capable app appear in the
					// chooser.
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, shareuri);
					startActivity(Intent.createChooser(share, "Share File"));
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * The file is removed only if it still exists. When the file is missing, confirming just
	 * closes the dialog and the screen stays open.
	 */
	public void Delete() {
		new AlertDialog.Builder(this)
				.setMessage("Are you sure you want to delete this file ?")
				.setPositiveButton(
						"Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								File f = new File(imagePath);

								if (f.exists()) {
									// The boolean from delete is ignored, so the MediaStore row is
									// removed and navigation proceeds even if the file stayed.
									f.delete();
									try {
										// Removes the row whose DATA is the path; imageuri is null
										// when the file had no row.
										getContentResolver()
												.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														MediaStore.Images.ImageColumns.DATA
																+ "=?",
														new String[] { imagePath });
										// Navigation repeats the back-button rules, so a deleted
										// image is never left on screen.
										if (State.equalsIgnoreCase("0")) {
											finish();
											if (iad.isLoaded()) {
												iad.show();
											}
										} else if (State.equalsIgnoreCase("1")) {
											Intent intent = new Intent(
													MyImagePlayer.this, Home.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
											if (iad.isLoaded()) {
												iad.show();
											}
										}

									} catch (Exception e) {
									}

								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// Cancel needs no action because the dialog dismisses itself.
							public void onClick(final DialogInterface dialog,
									final int which) {
							}
						}).setCancelable(true).show();
	}

	/**
	 * DATA LIKE %path% also matches any longer path that contains it. With _ID DESC, the
	 * newest matching row wins.
	 */
	public void GetImage(Context c, String path) {
		final String[] cursor_cols = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.ImageColumns.SIZE, };
		// The pattern wraps the path in %; an _ in a file name is also a LIKE wildcard, so
		// "a_b.jpg" also matches "axb.jpg".
		final String where = MediaStore.Images.Media.DATA + "  like ?";
		Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor_cols,
				where,
				new String[] { "%" + path + "%" },
				MediaStore.Images.Media._ID + " DESC");
		// With no match, imageuri and shareuri keep their previous values.
		if (cursor.moveToFirst()) {

			Uri withAppendedPath = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					ImageUtils.getLong(cursor));
			// Both fields get the same URI: one is used for display and the other for sharing.
			imageuri = withAppendedPath;
			shareuri = withAppendedPath;

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default, and the state check still runs
		// afterwards, so state "1" still launches Home.
		super.onBackPressed();
		if (State.equalsIgnoreCase("0")) {
			finish();
			if (iad.isLoaded()) {
				iad.show();
			}
		} else if (State.equalsIgnoreCase("1")) {
			Intent intent = new Intent(MyImagePlayer.this, Home.class);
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
