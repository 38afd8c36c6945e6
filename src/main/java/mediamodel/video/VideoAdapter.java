/*
 * Fills a grid of square video thumbnails, each a third of the screen width. While isFirstTime is
 * true, getView starts a VideoProcessGalleryFile task per cell. The task receives the thumbnail
 * view, the duration view, the item's path and its media type. Running tasks are kept in a set, so
 * a reused cell cancels its old task and cancelAll can stop them all. Once setFirstTime(false) is
 * called, each getView cancels all tasks and hides the duration. setData sorts items before the
 * base stores them.
 */
package mediamodel.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import man.video.collage.maker.R;
import mediamodel.CommonAdapter;

public class VideoAdapter extends CommonAdapter<VideoMediaObject> {

    private final static String TAG = VideoAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * One shared instance is applied to every thumbnail, so all cells get the same square size.
     */
    RelativeLayout.LayoutParams params;
    private boolean isFirstTime;
    /**
     * Holds tasks that were started and not yet cancelled; contains and remove depend on
     * VideoProcessGalleryFile's equals and hashCode.
     */
    private Set<VideoProcessGalleryFile> tasks;
    int w=0;
    int h=0;

    static public class ViewHolder {
        public int position;
        public ImageView imgThumb;
        public VideoMediaObject object;
        public TextView videoDuration;
        public VideoProcessGalleryFile task;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public VideoAdapter(Context pContext) {
        mContext = pContext;
        isFirstTime=true;
        // The width comes from the system display metrics, meaning the whole screen rather than
        // the parent view; a 1080-pixel-wide screen gives 1080/3-2 = 358 pixels per side.
        DisplayMetrics dm=Resources.getSystem().getDisplayMetrics();
        // three square thumbnails per row
        w=(dm.widthPixels/3)-2;
        params=new RelativeLayout.LayoutParams(w,w);
        tasks=new HashSet<VideoProcessGalleryFile>();
    }

    public void setFirstTime(boolean firstTime) {
        this.isFirstTime = firstTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // Recorded only when the cell is first inflated and not updated when the cell is
            // reused for another position.
            holder.position = position;
            convertView = vi.inflate(R.layout.list_item_videogallery, null);
            holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumbnail);
            holder.imgThumb.setLayoutParams(params);
            holder.videoDuration = (TextView) convertView.findViewById(R.id.txtDuration);

        }
        else {
            holder = (ViewHolder)convertView.getTag();
            // The cell's last task is stopped and forgotten: it can't fill the cell with the
            // other video, and that video starts a task again when it is shown again.
            if (holder.task != null) {
                holder.task.cancel(true);
                tasks.remove(holder.task);
            }

        }
        // Clears the previous thumbnail so a reused cell stays empty until its new task fills it.
        holder.imgThumb.setImageResource(0);
        holder.object = getItem(position);

        convertView.setTag(holder);
        if (this.isFirstTime) {
            VideoProcessGalleryFile task = new VideoProcessGalleryFile( holder.imgThumb,
                    holder.videoDuration,
                    holder.object.getPath(),
                    holder.object.getMediaType());
            if (!tasks.contains(task)) {
                try {
                    // If execute throws, the exception is dropped and the task is neither tracked
                    // nor kept in the holder, so reuse has nothing to cancel.
                    task.execute();
                    tasks.add(task);
                    holder.task = task;
                } catch (Exception e) {

                }
            }
        } else {
            try {
                // With isFirstTime off, every getView call cancels all remaining tasks and starts
                // none; exceptions from cancelAll are dropped.
                cancelAll();
            } catch (Exception e) {
            }
            holder.videoDuration.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Returns the paths of checked items in data order, or an empty list when none are checked.
     */
    ArrayList<String> getSelectedItemsPath() {
        ArrayList<String> listPaths = new ArrayList<String>();
        for (VideoMediaObject mo : getmData()) {
            if (mo.ischecked == true) {
                listPaths.add(mo.getPath());
            }
        }
        return listPaths;
    }


    @Override
    public void setData(List<VideoMediaObject> data) {
        if (data != null) {
            // Sorts the caller's own list in place by VideoMediaObject's natural order; a null
            // list is passed to the base unsorted.
            Collections.sort(data);
        }
        super.setData(data);
    }

    public void cancelAll() throws Exception {
        // Removing through the iterator empties the set while looping over it without a
        // ConcurrentModificationException.
        Iterator<VideoProcessGalleryFile> iter = tasks.iterator();
        while (iter.hasNext()) {
            iter.next().cancel(true);
            iter.remove();
        }
    }

}
