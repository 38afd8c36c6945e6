/*
 * Shows a grid of the photos in the MediaStore bucket named by the "bucket_name" extra. The paths
 * are read once in onCreate into photoPaths and passed to PhotoAdapter, which loads each thumbnail
 * through the ImageLoader set up in initLoader. A tap leaves the chosen path and Media_Screen 1 in
 * Objects before closing. The back key or the back button clears both media path fields instead.
 */
package man.video.collage.maker.mediarealted;

import AllObject.Objects;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import man.video.collage.maker.R;

import mediamodel.CommonAdapter;
import mediamodel.ImageOption;

/**
 * Lists the photos of one media-store bucket, newest first; a tap hands the photo's path to the
 * collage editor and closes this screen.
 */
public class SelectAlbumPhoto extends Activity {
	private GridView mGridView = null;

	String Bucket_name;
	Bundle b;
	ImageButton btn_back;

	/**
	 * Grid positions index into this list, which the tap handler reads.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_albumvideo);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		// Set up before the adapter first asks ImageLoader for a thumbnail.
		initLoader();

		b = getIntent().getExtras();

		mGridView = (GridView) findViewById(R.id.gridview);
		btn_back = (ImageButton) findViewById(R.id.btn_back);

		mAdapter = new PhotoAdapter(this);
		mGridView.setAdapter(mAdapter);

		if (b != null) {
			Bucket_name = b.getString("bucket_name");
			// Without the extra, no query runs and the grid stays empty.
			initPhotoImages(Bucket_name);
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The editor's onResume puts this photo in the cell; SelectMedia closes on
				// Media_Screen 1.
				Objects.Media_ImagePath = photoPaths.get(position);
				Objects.Media_Screen = 1;
				finish();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing both fields means no earlier choice is left in Objects.
				Objects.Media_VideoPath = null;
				Objects.Media_ImagePath = null;
				finish();
			}
		});
	}

	/**
	 * Same loader set-up as SelectAlbumVideo.
	 */
	void initLoader() {
		// Three loader threads, a memory cache of about 1.5 MB holding one size per image, and
		// disk-cache files named by an MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3).threadPriority(3)
				.memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		ImageLoader.getInstance().init(config);
	}

	private void initPhotoImages(String bucketName) {
		// Matches on the bucket's display name, so folders that share a name are listed together.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
				new String[] { bucketName },
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the photo's file path.
			photoPaths.add(cursor.getString(0));
		}
		cursor.close();
		mAdapter.setData(photoPaths);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The back key clears the same fields as the back button.
		Objects.Media_VideoPath = null;
		Objects.Media_ImagePath = null;
	}

	/**
	 * One grid cell per photo path, shown through ImageLoader.
	 */
	class PhotoAdapter extends CommonAdapter<String> {
		private Context mContext;

		PhotoAdapter(Context pContext) {
			mContext = pContext;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgThumb;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.list_item_videogallery, null);
				// The cell layout is shared with the video list, so its duration label is hidden
				// for photos.
				convertView.findViewById(R.id.txtDuration).setVisibility(View.GONE);
			}
			imgThumb = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			ImageLoader.getInstance().displayImage("file://" + getItem(position), imgThumb,
					ImageOption.GALLERY_OPTIONS.getDisplayImageOptions());
			return convertView;
		}
	}
}
