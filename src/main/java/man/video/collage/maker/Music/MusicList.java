/*
 * Activity that lists every external audio file in MediaStore, newest first, and lets the user
 * filter the list by name. onCreate loads the ads, wires the views and starts loadCursordata. That
 * task fills arraylist on a background thread, then builds the MusicViewAdapter on the UI thread
 * in onPostExecute. The search button swaps lnr_main for lnr_search; typing calls adapter.filter
 * and close calls filter_end. Every way out (back key, btn_back, or a row tap via CallIntent)
 * finishes the activity and shows the interstitial only if it has loaded.
 */
package man.video.collage.maker.Music;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import man.video.collage.maker.R;

public class MusicList extends Activity {
	ListView listview;
	ListAdapter listAdapter;
	ImageButton imgbtn_close, imgbtn_search, btn_back;
	LinearLayout lnr_search, lnr_main;
	EditText edit_search;
	MusicViewAdapter adapter;
	/**
	 * Filled by loadCursordata and handed to the adapter, which filters this same list in place,
	 * so after a search it holds only the matches.
	 */
	ArrayList<MusicDatabase> arraylist = new ArrayList<>();
	/**
	 * Loaded in onCreate; each exit path checks isLoaded first, so a slow or failed load just
	 * skips the ad.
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
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}

	}

	/**
	 * Called by MusicViewAdapter after a row tap has stored the chosen track in Objects; finishing
	 * returns the user to the previous screen.
	 */
	public void CallIntent() {

		finish();
		if (iad.isLoaded()) {
			iad.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_music);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.maninterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequestAdview = new AdRequest.Builder().build();
		adView.loadAd(adRequestAdview);
		listview = (ListView) findViewById(R.id.listview);
		imgbtn_close = (ImageButton) findViewById(R.id.imgbtn_close);
		edit_search = (EditText) findViewById(R.id.edit_search);
		lnr_search = (LinearLayout) findViewById(R.id.lnr_search);
		// The screen opens in list mode: the search bar is hidden and the main header is shown.
		lnr_search.setVisibility(View.GONE);
		lnr_main = (LinearLayout) findViewById(R.id.lnr_main);
		lnr_main.setVisibility(View.VISIBLE);
		imgbtn_search = (ImageButton) findViewById(R.id.imgbtn_search);
		imgbtn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clearing the text fires afterTextChanged with an empty string, which restores
				// the full list once the adapter exists.
				edit_search.setText("");
				lnr_main.setVisibility(View.GONE);
				lnr_search.setVisibility(View.VISIBLE);
			}
		});

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		imgbtn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lnr_main.setVisibility(View.VISIBLE);
				lnr_search.setVisibility(View.GONE);
				// The keyboard is hidden because the search field held focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// adapter stays null until loading finishes, and the empty catch absorbs a close
				// made before then.
				try {
					adapter.filter_end();
				} catch (Exception e) {
				}

			}
		});

		// The task runs asynchronously, so the TextWatcher below is attached before the adapter is
		// created.
		new loadCursordata().execute();
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				String text = edit_search.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}
		});

	}

	/**
	 * Example: 1500 bytes with si true gives unit 1000, exp = floor(log 1500 / log 1000) = 1,
	 * prefix "k", result "1.5 kB"; 2048 with si false gives "2.0 KiB".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// Inputs below unit return early, so exp is at least 1 and exp - 1 is a valid index into
		// the prefix string.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Loads the audio rows off the UI thread while a progress dialog blocks the screen.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MusicList.this);
			pd.setMessage("Loading Audio...");
			// The dialog cannot be cancelled, so the user cannot act until onPostExecute dismisses
			// it.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			getResources().getString(R.string.app_foldername);
			final String[] cursor_cols = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.AudioColumns.SIZE,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DATE_ADDED,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ALBUM_ID, };
			// There is no selection, so the query returns every external audio row; managedQuery
			// ties the cursor's lifecycle to the activity.
			ecursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					cursor_cols, null, null,
					MediaStore.Audio.Media.DATE_ADDED + " DESC");
			// On an empty result moveToFirst is false, so arraylist stays empty and the adapter
			// shows no rows.
			if (ecursor.moveToFirst()) {
				do {
					Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							ContentUtill.getLong(ecursor));

					int pathcolumnIndex;
					String audioPath;
					int NameColumnIndex;
					String audioName;
					long duration;
					int sizeColumnIndex;
					int durationColumnIndex;

					NameColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
					audioName = ecursor.getString(NameColumnIndex);

					pathcolumnIndex = ecursor
							.getColumnIndex(MediaStore.Audio.Media.DATA);
					audioPath = ecursor.getString(pathcolumnIndex);

					durationColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
					duration = ecursor.getLong(durationColumnIndex);

					// Example: 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, so "02:05".
					// Minutes are not capped, so 3725000 ms gives "62:05".
					String converted = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(duration),
							TimeUnit.MILLISECONDS.toSeconds(duration)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(duration)));

					sizeColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
					int audioFileSize = ecursor.getInt(sizeColumnIndex);

					Log.e("", "name " + audioName);
					Log.e("", "vid duration" + converted);
					Log.e("", "vid size" + humanReadableByteCount(audioFileSize, true));

					Long albumid = ecursor.getLong(ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					Log.e("", "===album id" + albumid);

					// Each row keeps only its display name and path; size, duration and album id
					// are only logged.
					MusicDatabase wp = new MusicDatabase(audioName, audioPath);
					arraylist.add(wp);
				} while (ecursor.moveToNext());
			}

			// The result is always true, and onPostExecute does not read it.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// This runs on the UI thread after the list is complete, so the adapter gets a full
			// snapshot.
			adapter = new MusicViewAdapter(MusicList.this, arraylist);
			listview.setAdapter(adapter);

		}

	}
}
