/*
 * Shows the videos of one media-store bucket in a grid and opens the trimming screen for the video
 * the user taps. onCreate loads a banner ad, configures the shared image loader, and queries the
 * bucket named by the "bucket_name" extra. The query rows become VideoMediaObject entries in
 * cursorData. A background thread then posts to the UI thread, which binds that list to the
 * adapter and sets the listeners. Thumbnail tasks start only when the grid is idle and are kept in
 * tasks; any scrolling cancels and clears them. Both back paths set the shared media paths in
 * Objects to null, and onResume closes the screen when Objects.Media_Screen is 1.
 */
package man.video.collage.maker.mediarealted;

import AllObject.Objects;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import man.video.collage.maker.R;
import man.video.collage.maker.cutvideo.CutVideo;

import mediamodel.video.MediaType_Vid;
import mediamodel.video.Utils;
import mediamodel.video.VideoAdapter;
import mediamodel.video.VideoMediaObject;
import mediamodel.video.VideoProcessGalleryFile;

public class SelectAlbumVideo extends Activity {
	private GridView mGridView = null;
	private Cursor mVideoCursor = null;

	String Bucket_name;
	Bundle b;
	ImageButton btn_back;

	private List<VideoMediaObject> cursorData;
	private VideoAdapter mAdapter;
	/**
	 * Thumbnail tasks that are still running. Whether a repeated task for the same cell is caught
	 * depends on how VideoProcessGalleryFile defines equality.
	 */
	Set<VideoProcessGalleryFile> tasks = new HashSet<VideoProcessGalleryFile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_albumvideo);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		// The loader is configured here, before any rows are bound to the grid.
		initLoader();

		b = getIntent().getExtras();

		mGridView = (GridView) findViewById(R.id.gridview);

		btn_back = (ImageButton) findViewById(R.id.btn_back);

		// Without extras no query runs, so the grid stays empty and has no adapter.
		if (b != null) {
			Bucket_name = b.getString("bucket_name");
			Log.e("", "bucket name" + Bucket_name);
			initVideos(Bucket_name);
		}

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Objects.Media_VideoPath = null;
				Objects.Media_ImagePath = null;
				finish();
			}
		});

	}

	/**
	 * Sets up the shared loader with 3 threads, a memory cache of about 1.5 MB that keeps one size
	 * per image, and disk cache files named by MD5.
	 */
	void initLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3).threadPriority(3)
				.memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		ImageLoader.getInstance().init(config);
	}

	private void initVideos(String bucketName) {

		try {
			// Exact match on the bucket name, which is passed as a bound argument; rows come
			// newest first by DATE_TAKEN.
			final String search = "bucket_display_name = ?";

			mVideoCursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, search,
					new String[] { bucketName },
					MediaStore.Video.Media.DATE_TAKEN + " DESC");

			// If query returns null, getCount throws, and the catch below only prints the stack
			// trace.
			if (mVideoCursor.getCount() > 0) {

				cursorData = new ArrayList<VideoMediaObject>();
				cursorData.addAll(Utils.extractMediaList_Video(mVideoCursor,
						MediaType_Vid.VIDEO));

				// The thread starts only when rows exist, so cursorData is never null inside
				// showVideos.
				new Thread(showVideos).start();

			}
			// The rows were already copied into cursorData above, so the cursor can be closed
			// while the thread is still running.
			mVideoCursor.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	Runnable showVideos = new Runnable() {
		public void run() {

			// The list can still be empty if extraction kept none of the rows. In that case
			// nothing is bound.
			if (!cursorData.isEmpty()) {

				Log.v("cursorData.size", String.valueOf(cursorData.size()));

				mAdapter = new VideoAdapter(SelectAlbumVideo.this);

				SelectAlbumVideo.this.runOnUiThread(new Runnable() {

					public void run() {

						mAdapter.setData(cursorData);

						// Thumbnails are loaded only while the grid is idle; scrolling cancels pending loads
						mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(
									AbsListView view, int scrollState) {

								// At idle, a task is started for each visible cell, for example 12
								// visible children give up to 12 tasks. setFirstTime(false) is
								// called first.
								if (scrollState == SCROLL_STATE_IDLE) {
									mAdapter.setFirstTime(false);
									int count = view.getChildCount();

									for (int j = 0; j < count; j++) {

										View grid = view.getChildAt(j);

										VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) grid
												.getTag();
										if (holder == null) {
											// Returning here ends the whole loop, so visible cells
											// after the first one without a holder get no task.
											return;
										} else {

											VideoProcessGalleryFile task = new VideoProcessGalleryFile(
													holder.imgThumb,
													holder.videoDuration,
													holder.object.getPath(),
													holder.object
															.getMediaType());

											if (tasks == null) {
												tasks = new HashSet<VideoProcessGalleryFile>();
											}
											if (!tasks.contains(task)) {
												// A task is recorded only after execute succeeds. A
												// task whose execute throws is dropped silently and
												// can be tried again at the next idle.
												try {
													task.execute();
													tasks.add(task);
												} catch (Exception e) {
												}
											}
										}

									}

								}

								else {
									// Touch scrolling and flinging both cancel every pending task,
									// so only cells that are visible once the grid settles get
									// loaded.
									try {
										cancelAll();
									} catch (Exception e) {
									}
								}

							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {

							}

							// Cancels each task with interruption allowed and removes it through
							// the iterator, which leaves the set empty without a
							// concurrent-modification error.
							public void cancelAll() throws Exception {
								Iterator<VideoProcessGalleryFile> iterator = tasks
										.iterator();

								while (iterator.hasNext()) {
									VideoProcessGalleryFile t = iterator.next();
									t.cancel(true);
									iterator.remove();
								}
							}
						});

						mGridView.setAdapter(mAdapter);

						mGridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View v,
											int position, long id) {

										// position indexes cursorData directly, the same list that
										// was handed to the adapter.
										Log.e("", "Video View Item Click"
												+ cursorData.get(position)
														.getPath());

										Intent ii = new Intent(
												SelectAlbumVideo.this,
												CutVideo.class);

										// The chosen path goes to CutVideo under "videopath"; this
										// screen stays on the back stack underneath.
										Bundle b = new Bundle();
										b.putString(
												"videopath",
												cursorData.get(position)
														.getPath());
										ii.putExtras(b);

										startActivity(ii);

									}
								});
					}

				});

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Another screen sets Media_Screen to 1 to close this one when the user returns to it;
		// SelectMedia resets it to 0.
		if (Objects.Media_Screen == 1) {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// The paths are set to null after the default back handling has already started finishing
		// the activity.
		super.onBackPressed();

		Objects.Media_VideoPath = null;
		Objects.Media_ImagePath = null;

	}
}
