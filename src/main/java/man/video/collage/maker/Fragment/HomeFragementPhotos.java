/*
 * Lists images from the device media store whose file path contains CollegeImages, newest first,
 * in a tab page. onCreateView inflates the layout, hides the empty-state title and sets up the
 * shared image loader. onResume then starts loadCursordata, which blocks the screen with a
 * progress dialog, queries on a background thread and, back on the UI thread, installs a new
 * MyPhotoListAdapter. The views and the adapter are static, so run() can switch between the list
 * and the empty title from other classes, but only after onCreateView and one finished load.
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

import man.video.collage.maker.R;
import man.video.collage.maker.createvideo.ContentUtill;
import man.video.collage.maker.createvideo.MyPhotoData;
import man.video.collage.maker.createvideo.MyPhotoListAdapter;

public class HomeFragementPhotos extends Fragment  {

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static: set by newInstance and shared by every instance, so the last call wins.
     */
    static Context context;
    /**
     * Static and replaced by each onCreateView, so every instance sees the views and list of the
     * newest view.
     */
    static ArrayList<MyPhotoData> photoDataList;
    static LinearLayout lnr_tital;
    static ListView list;

    public static MyPhotoListAdapter photo_adapter;
    ImageLoader imgLoader;
    public static Fragment newInstance(int pos, Context con) {
        Bundle args = new Bundle();
        context = con;
        args.putInt(ARG_PAGE, pos);
        Fragment fragment = new HomeFragementPhotos();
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
        photoDataList.clear();
        try {
            // Any exception thrown while starting the task is caught and ignored, and the screen
            // stays as it was.
            new loadCursordata().execute();
        } catch (Exception e) {

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragement_photos, container, false);
        photoDataList = new ArrayList<>();
        list = (ListView) v.findViewById(R.id.list);
        lnr_tital = (LinearLayout) v.findViewById(R.id.lnr_tital);
        // Stays hidden until a finished load reports zero rows.
        lnr_tital.setVisibility(View.GONE);

        list.setDivider(null);
        // Needs getActivity(), which is set once the fragment is attached and so is available by
        // onCreateView.
        initImageLoader();
        return v;
    }

    /**
     * Formats a byte count with one decimal: si uses powers of 1000 with k, M, G and so on,
     * otherwise powers of 1024 with Ki, Mi and so on. For example, 1500 with si gives exp 1 and
     * "1.5 kB"; 2048 without si gives "2.0 KiB"; 999 with si stays "999 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the largest power of unit not above bytes, and charAt(exp - 1) picks its prefix,
        // so exp runs from 1 to 6, k through E.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4) and faded in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    // Shows the list when there are photos, otherwise the empty-state title
    public static void run() {
        // Reads the static adapter and views, so onCreateView and at least one finished load must
        // come first; with zero rows it hides the list and shows the title.
        if (photo_adapter.getCount() > 0) {
            lnr_tital.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.GONE);
            lnr_tital.setVisibility(View.VISIBLE);
        }
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;
        ProgressDialog pd = null;
        // Taken while attached: a rotation can detach the fragment before the load ends. The
        // load fills its own list, not the fragment's, so an earlier load adds nothing to it.
        Activity activity = getActivity();
        ArrayList<MyPhotoData> photoDataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading Video...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            activity.getResources().getString(R.string.app_foldername);
            activity.getResources().getString(R.string.app_foldername);


            String[] strArray = {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED
            };


            // The LIKE pattern is passed as a bound argument and matches CollegeImages anywhere in
            // the stored path; rows are sorted by datetaken, newest first.
            ecursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArray,
                    MediaStore.Images.Media.DATA + " like ? ",
                    new String[]{
                            "%CollegeImages%"
                    }, "datetaken DESC");
            // moveToFirst is false on an empty result, so the list stays empty and the title is
            // shown later.
            if (ecursor.moveToFirst()) {
                do {
                    // Builds the item's content URI from its _ID; for example, id 42 gives the
                    // external images URI followed by /42.
                    Uri curl = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(ecursor));
                    String photo_name = "";
                    String photo_path = "";
                    int NameColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    photo_name = ecursor.getString(NameColumnIndex);

                    int pathcolumnIndex = ecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    photo_path = ecursor.getString(pathcolumnIndex);

                    MyPhotoData photoData = new MyPhotoData(photo_name, photo_path, curl.toString());
                    photoDataList.add(photoData);

                } while (ecursor.moveToNext());
            }


            // Always true; onPostExecute shows whatever rows were collected.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("", "Size of Data" + photoDataList.size());
            // Only the title changes here; the list keeps its visibility, unlike in run().
            if (photoDataList.size() > 0) {
                lnr_tital.setVisibility(View.GONE);
            } else {
                lnr_tital.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every load rather than reusing photo_adapter.
            photo_adapter = new MyPhotoListAdapter(activity, photoDataList, imgLoader);
            list.setAdapter(photo_adapter);
        }
    }

}
