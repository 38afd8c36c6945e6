/*
 * Lists videos from the device media store whose file path contains the app folder name from
 * resources, newest first, in a tab page, with a duration and size for each. onCreateView inflates
 * the layout, hides the empty-state title and sets up the shared image loader. onResume then
 * starts loadCursordata, which blocks the screen with a progress dialog, queries on a background
 * thread and, on the UI thread, installs a new MyVideoListAdapter. Only context and vid_adapter
 * are static; the list and title views belong to each instance.
 */
package man.video.collage.maker.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import man.video.collage.maker.R;
import man.video.collage.maker.createvideo.ContentUtill;
import man.video.collage.maker.createvideo.MyVideoData;
import man.video.collage.maker.createvideo.MyVideoListAdapter;

public class HomeFragmentVideo extends Fragment  {

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so the context given in the most recent newInstance call is the one every instance
     * sees.
     */
    static Context context;
    ArrayList<MyVideoData> videoDataList;
    LinearLayout lnr_tital;
    ListView list;

    /**
     * Static and replaced on each finished load, so it refers to the adapter of whichever instance
     * loaded last.
     */
    public static MyVideoListAdapter vid_adapter;
    ImageLoader imgLoader;
    public static Fragment newInstance(int pos, Context con) {
        Bundle args = new Bundle();
        context = con;
        args.putInt(ARG_PAGE, pos);
        Fragment fragment = new HomeFragmentVideo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("", "on attch");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so the list exists here. Each load fills a list of
        // its own, so a return to this tab, even while a load still runs, shows each row once.
        videoDataList.clear();
        try {
            // An exception thrown while starting the task is caught and ignored, so the screen
            // keeps its last content.
            new loadCursordata().execute();
        } catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragment_videos, container, false);
        videoDataList = new ArrayList<>();
        list = (ListView) v.findViewById(R.id.list);
        lnr_tital = (LinearLayout) v.findViewById(R.id.lnr_tital);
        // Kept hidden until a finished load finds no videos.
        lnr_tital.setVisibility(View.GONE);

        list.setDivider(null);
        initImageLoader();
        return v;
    }

    /**
     * Same scheme as used for each row's size: si uses powers of 1000 with k, M, G, otherwise
     * powers of 1024 with Ki, Mi, and the result has one decimal. For example, 52,428,800 with si
     * gives exp 2 and "52.4 MB"; without si it gives "50.0 MiB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below one unit come back as plain bytes; for example, 999 with si gives "999 B".
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    private void initImageLoader() {
        // Memory and disk caching, RGB_565 decoding at 2 bytes per pixel and a 400 ms fade-in
        // become the defaults for every displayed image.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Each execute runs one query and builds its own row list; runs share only the fragment's
     * views and the static adapter.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;
        ProgressDialog pd = null;
        // Taken while attached: a rotation can detach the fragment before the load ends. The
        // load fills its own list, not the fragment's, so an earlier load adds nothing to it.
        Activity activity = getActivity();
        ArrayList<MyVideoData> videoDataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Not cancelable: the screen stays blocked until onPostExecute dismisses the dialog.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading Video...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The folder name becomes the LIKE filter below, matched anywhere in the stored path.
            String strvalues = activity.getResources().getString(R.string.app_foldername);


            String[] strArray = {
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED
            };

            // The pattern is passed as a bound argument; rows are sorted by datetaken, newest
            // first.
            ecursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArray,
                    MediaStore.Video.Media.DATA + " like ? ",
                    new String[]{
                            "%" + strvalues + "%"
                    }, "datetaken DESC");
            // An empty result makes moveToFirst false and leaves no rows, so the empty-state title
            // is shown.
            if (ecursor.moveToFirst()) {
                do {
                    // The content URI is the external video URI plus the row's _ID, for example
                    // /42 for id 42.
                    Uri curl = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(ecursor));
                    String video_name = "";
                    String video_path = "";
                    int NameColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    video_name = ecursor.getString(NameColumnIndex);

                    int pathcolumnIndex = ecursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    video_path = ecursor.getString(pathcolumnIndex);

                    int durationColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    long duration = ecursor.getLong(durationColumnIndex);

                    // Formats milliseconds as minutes and leftover seconds, each at least two
                    // digits, with no hours field: 125,000 ms gives 2 min and 125 − 120 = 5 s, so
                    // "02:05"; 3,725,000 ms gives "62:05".
                    String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));


                    int sizeColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    long videoFileSize = ecursor.getLong(sizeColumnIndex);

                    // The size uses SI units, so 52,428,800 bytes shows as "52.4 MB".
                    MyVideoData videodata = new MyVideoData(video_name, curl.toString(), video_path, hms, humanReadableByteCount(videoFileSize, true), null);
                    videoDataList.add(videodata);

                } while (ecursor.moveToNext());
            }


            // Always true; onPostExecute uses only the collected rows.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("", "Size of Data" + videoDataList.size());
            // Only the title's visibility changes; the list stays as it is.
            if (videoDataList.size() > 0) {
                lnr_tital.setVisibility(View.GONE);
            } else {
                lnr_tital.setVisibility(View.VISIBLE);
            }

            // Each load creates a fresh adapter, shared through the static field, to back this
            // instance's list.
            vid_adapter = new MyVideoListAdapter(activity, videoDataList, imgLoader);
            list.setAdapter(vid_adapter);

        }
    }

}
