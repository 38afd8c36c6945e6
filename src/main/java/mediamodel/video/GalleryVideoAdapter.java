/*
 * Builds the list rows for video albums, showing name and item count on backgrounds that alternate
 * by position, like the photo album adapter. The thumbnail is not a stored bitmap: the shared
 * ImageLoader loads it asynchronously from the album's URI string. Display options are rebuilt on
 * every getView call. The holder is kept in the row's tag so reused rows skip the view lookups.
 */
package mediamodel.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import man.video.collage.maker.R;
import mediamodel.CommonAdapter;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class GalleryVideoAdapter extends CommonAdapter<GalleryVideoAlbum> {
	private Context mContext;
	private ImageLoader imageLoader;
    Typeface face;

	public GalleryVideoAdapter(Context pContext){
		mContext=pContext;
		// The loader is the library's process-wide singleton, so every adapter instance shares one
		// loader and cache.
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = vi.inflate(R.layout.list_item_gallery_album, null);
            holder.cell = (LinearLayout)convertView.findViewById(R.id.ab_cell);
	        
	        holder.albumName = (TextView)convertView.findViewById(R.id.list_gallery_album_tv_albumname);
	        holder.iv=(ImageView)convertView.findViewById(R.id.imageView1);
	        holder.albumName.setTypeface(face);
            holder.albumCount = (TextView)convertView.findViewById(R.id.list_gallery_album_tv_count);
            
            
        }else {
            // A reused row gets its cached child views from the holder saved at the end of an
            // earlier call.
            holder = (ViewHolder)convertView.getTag();
        }
	    // Set on every call so a reused row takes the shade of its new position; even positions
	    // are light grey and odd positions white.
	    if(position%2 == 0){
            holder.cell.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        else{
            holder.cell.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        GalleryVideoAlbum videoAlbum = getItem(position);

        holder.albumName.setText(videoAlbum.bucketName);
        holder.albumCount.setText(String.valueOf(videoAlbum.totalCount));


	    // Loads at a power-of-two sample size in ARGB_8888 after a 100 ms delay. The
	    // post-processor then rescales each decoded bitmap to exactly 150 by 150 pixels with
	    // filtering off, so aspect ratio is not kept. An empty URI shows the trans colour resource
	    // instead.
	    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans)
				.cacheInMemory(true).resetViewBeforeLoading(true).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(bmp, 150, 150, false);
					}
               }).build();
		
	   if (videoAlbum.muri.toString() == null) {
		   holder.iv.setImageResource(R.drawable.warning);
	   } else {
		   // The load runs off the calling thread and puts the bitmap into the image view when
		   // done. Because resetViewBeforeLoading is set, a reused row drops the previous album's
		   // thumbnail first.
		   imageLoader.displayImage(videoAlbum.muri.toString(), holder.iv, options);
	   }



		
		convertView.setTag(holder);  
          
        return convertView;  
	}
	
	private class ViewHolder {
        private TextView albumName;
        private TextView albumCount;
        private LinearLayout cell;
        private ImageView iv;
    }

}
