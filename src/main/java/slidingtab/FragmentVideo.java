/*
 * Lists the device's video albums. onCreateView inflates the list, hides the title bar, sets up
 * the global ImageLoader and starts a task that groups the media-store videos by bucket name. The
 * task's result replaces the adapter's data on the UI thread. The same list answers taps, and the
 * tapped bucket's name goes to SelectAlbumVideo under "bucket_name". The task reads the content
 * resolver from the static context that newInstance stores.
 */
package slidingtab;

import AllObject.Objects;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import man.video.collage.maker.R;
import man.video.collage.maker.mediarealted.SelectAlbumVideo;

import mediamodel.video.GalleryVideoAdapter;
import mediamodel.video.GalleryVideoAlbum;

/**
 * VIDEO tab of SelectMedia: one row per media-store video bucket, with its name, video count and
 * a thumbnail taken from its newest video. A tap opens the bucket in SelectAlbumVideo.
 */
public class FragmentVideo extends Fragment {

	public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Shared by all instances and set only in newInstance; the loading task queries through it, so
	 * it has to be set before onCreateView.
	 */
	static Context context;

	ListView list;
	ArrayList<GalleryVideoAlbum> albumList;
	GalleryVideoAdapter adapter;

	public static Fragment newInstance(int pos, Context con) {
		Bundle args = new Bundle();
		context = con;
		args.putInt(ARG_PAGE, pos);
		Fragment fragment = new FragmentVideo();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_fragment_videos, container, false);
		list = (ListView) v.findViewById(R.id.list);
		v.findViewById(R.id.lnr_tital).setVisibility(View.GONE);

		// GalleryVideoAdapter loads the thumbnails through the shared ImageLoader.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(getActivity()).build());

		albumList = new ArrayList<GalleryVideoAlbum>();
		adapter = new GalleryVideoAdapter(getActivity());
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent ii = new Intent(getActivity(), SelectAlbumVideo.class);
				// Row positions match because onPostExecute gives the adapter this same list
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
		// CutVideo's Done set the flag: SelectMedia is done.
		if (Objects.Media_Screen == 1) {
			getActivity().finish();
		}
	}

	/**
	 * Reads the videos newest first and keeps one album per bucket name, in order of its newest
	 * video, whose content uri is the album's thumbnail source.
	 */
	class loadAlbums extends AsyncTask<Void, Void, ArrayList<GalleryVideoAlbum>> {

		@Override
		protected ArrayList<GalleryVideoAlbum> doInBackground(Void... params) {
			ArrayList<GalleryVideoAlbum> albums = new ArrayList<GalleryVideoAlbum>();
			String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.DATE_TAKEN };
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
					MediaStore.Video.Media.DATE_TAKEN + " DESC");
			// Newest first, so the first row seen for a bucket supplies its id, date, path and
			// uri; later rows of that bucket only add to its count.
			while (cursor.moveToNext()) {
				String name = cursor.getString(3);
				GalleryVideoAlbum album = null;
				// A linear search by name. Videos in buckets A, B, A give two albums, with A's
				// count reaching 2.
				for (GalleryVideoAlbum a : albums) {
					if (a.bucketName.equals(name)) {
						album = a;
						break;
					}
				}
				if (album != null) {
					album.totalCount++;
				} else {
					// The uri is the external video table's content uri with this row's _ID
					// appended as its last segment.
					Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							cursor.getString(0));
					// No bitmap is decoded in the task: null goes in and the uri is passed on.
					// Column 2 is BUCKET_ID, 4 DATE_TAKEN and 1 DATA, and the count starts at 1.
					albums.add(new GalleryVideoAlbum(cursor.getLong(2), name,
							cursor.getString(4), cursor.getString(1), 1, null, uri));
				}
			}
			cursor.close();
			return albums;
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryVideoAlbum> result) {
			// From here on, albumList and the adapter refer to one list.
			albumList = result;
			adapter.setData(albumList);
		}
	}
}
