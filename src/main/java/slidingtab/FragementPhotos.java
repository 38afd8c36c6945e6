/*
 * Lists the device's photo albums. onCreateView inflates the list, hides the title bar and starts
 * a task that groups the media-store images by bucket name. Its result replaces the adapter's data
 * on the UI thread. The list then indexes a tapped row, and its bucket name goes to
 * SelectAlbumPhoto under "bucket_name". The task queries through the static context that
 * newInstance stores. onResume closes the activity once the shared Media_Screen flag is 1.
 */
package slidingtab;

import AllObject.Objects;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import man.video.collage.maker.R;
import man.video.collage.maker.mediarealted.SelectAlbumPhoto;

import mediamodel.GalleryAlbumAdapter;
import mediamodel.GalleryPhotoAlbum;

/**
 * PHOTO tab of SelectMedia: one row per media-store image bucket, with its name, photo count and
 * the thumbnail of its newest photo. A tap opens the bucket's photos.
 */
public class FragementPhotos extends Fragment {

	public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Shared by all instances and written by newInstance; the loading task reads its resolver, so
	 * it has to be set before onCreateView runs.
	 */
	static Context context;

	ListView list;
	ArrayList<GalleryPhotoAlbum> albumList;
	GalleryAlbumAdapter adapter;

	public static Fragment newInstance(int pos, Context con) {
		Bundle args = new Bundle();
		context = con;
		args.putInt(ARG_PAGE, pos);
		Fragment fragment = new FragementPhotos();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_fragement_photos, container, false);
		list = (ListView) v.findViewById(R.id.list);
		v.findViewById(R.id.lnr_tital).setVisibility(View.GONE);

		albumList = new ArrayList<GalleryPhotoAlbum>();
		adapter = new GalleryAlbumAdapter(getActivity());
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent ii = new Intent(getActivity(), SelectAlbumPhoto.class);
				// Positions match the rows because onPostExecute gives the adapter this same list
				// object.
				ii.putExtra("bucket_name", albumList.get(position).bucketName);
				startActivity(ii);
			}
		});

		new loadAlbums().execute();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A photo or a trimmed video was picked on a screen opened from here: SelectMedia is done.
		if (Objects.Media_Screen == 1) {
			getActivity().finish();
		}
	}

	/**
	 * Reads the images newest first and keeps one album per bucket name, in order of its newest
	 * photo.
	 */
	class loadAlbums extends AsyncTask<Void, Void, ArrayList<GalleryPhotoAlbum>> {

		@Override
		protected ArrayList<GalleryPhotoAlbum> doInBackground(Void... params) {
			ArrayList<GalleryPhotoAlbum> albums = new ArrayList<GalleryPhotoAlbum>();
			String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATE_TAKEN };
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
					MediaStore.Images.Media.DATE_TAKEN + " DESC");
			// Rows come newest first, so the first row of a bucket is its newest photo and
			// supplies the album's id, date, path and thumbnail.
			while (cursor.moveToNext()) {
				String name = cursor.getString(3);
				GalleryPhotoAlbum album = null;
				// Linear search of the albums found so far. For example, rows from buckets Camera,
				// Screenshots, Camera give two albums, and Camera's count reaches 2 on the third
				// row.
				for (GalleryPhotoAlbum a : albums) {
					if (a.bucketName.equals(name)) {
						album = a;
						break;
					}
				}
				if (album != null) {
					album.totalCount++;
				} else {
					Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(
							context.getContentResolver(), cursor.getLong(0),
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					// Per the projection, column 2 is BUCKET_ID, 4 is DATE_TAKEN and 1 is DATA;
					// the count starts at 1 for this first photo.
					albums.add(new GalleryPhotoAlbum(cursor.getLong(2), name,
							cursor.getString(4), cursor.getString(1), 1, thumb));
				}
			}
			cursor.close();
			return albums;
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryPhotoAlbum> result) {
			// From here on, the click handler and the adapter share one list.
			albumList = result;
			adapter.setData(albumList);
		}
	}
}
