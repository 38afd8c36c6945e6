package man.video.collage.maker.createvideo;

import AllObject.Objects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;

import man.video.collage.maker.Fragment.HomeFragmentVideo;
import man.video.collage.maker.R;

public final class MyVideoListAdapter extends BaseAdapter {
	/**
	 * Inflates rows, shows dialogs, reaches the content resolver and starts activities without
	 * FLAG_ACTIVITY_NEW_TASK, so an Activity context is expected.
	 */
	Context ctx;	
	ImageLoader imageLoader = null;
    ArrayList<MyVideoData> videoList;    
	LayoutInflater inflater;	
    
	public MyVideoListAdapter(Context context, ArrayList<MyVideoData> videoDataList, ImageLoader imgloader) 
	{         
		this.ctx=context;
		imageLoader=imgloader;		
	    // Copies only the references: MyVideoData objects are shared with the caller, but list
	    // removals here do not reach the caller's list.
	    this.videoList = new ArrayList<MyVideoData>();
		this.videoList.addAll(videoDataList);
		inflater = LayoutInflater.from(ctx);	          
	}

    @Override
    public int getCount() 
    {    	        
        // The count follows the private copy, so rows disappear only when Delete removes them.
        return videoList.size();
    }

    @Override
    public MyVideoData getItem(int position) 
    {          
        videoList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) 
    {
        // Uses the index as the id, so ids are not stable across deletions.
        return position;
    }

    @Override
	public View getView(final int position, View view, ViewGroup parent) 
	{		
    	ViewHolder holder;
        // A fresh row is inflated and its children looked up once, then the holder is stored in
        // the tag so recycled rows skip the lookups.
        if (view == null) 
        {
            holder = new ViewHolder();                      
            view = inflater.inflate(R.layout.row_card_lnr, null);                    
            holder.lnr_height = (LinearLayout)view.findViewById(R.id.lnr_height);
            holder.videoName=(TextView) view.findViewById(R.id.tv_videoName);
            holder.img_thumbnail=(ImageView) view.findViewById(R.id.img_thumbnail);
            holder.ivBtnDelete=(ImageButton) view.findViewById(R.id.ivBtnDelete);
            holder.ivBtnShare=(ImageButton) view.findViewById(R.id.ivBtnShare);      
            // Sets the row height from the static Objects.CreateVideo_height only when the row is
            // inflated; recycled rows keep the height they were built with.
            holder.lnr_height.getLayoutParams().height = Objects.CreateVideo_height;
            view.setTag(holder);              
        }
        else 
        {
            holder = (ViewHolder) view.getTag();           
        }
        
        holder.videoName.setText(videoList.get(position).getVideoName());        
        
        // Options are built per bind. Decoding subsamples by powers of two, and the post-processor
        // then forces a 640x640 bitmap without filtering, so a 16:9 frame is stretched square. The
        // old image is cleared before the 100 ms delayed load, which keeps a recycled row from
        // briefly showing a different video's thumbnail.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.trans)
    	.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.postProcessor(new BitmapProcessor() {
			public Bitmap process(Bitmap bmp) {
				return Bitmap.createScaledBitmap(bmp, 640, 640, false);
			} 
		} ) 
		.build();
        
        Log.e("","==image thumb"+videoList.get(position).getVideoThumbUri());
        imageLoader.displayImage(videoList.get(position).getVideoThumbUri(), holder.img_thumbnail, options);
        
        // Reassigned on every bind so the captured position matches the entry the row now shows.
        view.setOnClickListener(new View.OnClickListener() 
        { 
		    public void onClick(View arg0) 
		    {	
		    	Intent intent= new Intent(ctx,MyVideoPlayer.class);
				Bundle b = new Bundle();
				// The video path goes under the key "song" and "state" under "0"; MyVideoPlayer
				// reads these keys.
				b.putString("song", videoList.get(position).getvideoPath());
				b.putString("state", "0");				
				intent.putExtras(b);
		    	ctx.startActivity(intent);
		    }	
		});
        
        holder.ivBtnDelete.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{				
				// Passes the path for the file and the _data selection, and VideoThumbUri as the
				// resolver URI.
				Delete(videoList.get(position).getvideoPath(),videoList.get(position).getVideoThumbUri(),position);				
			}
		});
        
        holder.ivBtnShare.setOnClickListener(new View.OnClickListener()
        {			
			@Override
			public void onClick(View v) 
			{	
				Share(videoList.get(position).getVideoThumbUri());
				
			}
		});

        return view;		
	}
    
	/**
	 * Caches the child views of one inflated row; the instance is stored in the row's tag and
	 * reused whenever the row is recycled.
	 */
	public class ViewHolder 
	{	
		TextView videoName;	
		ImageView img_thumbnail;
		ImageButton ivBtnDelete,ivBtnShare;
		LinearLayout ll_background,bg_lnr,lnr_height;
	}		

	/**
	 * Asks for confirmation before anything happens; choosing Cancel or dismissing the dialog
	 * leaves the file, media store and list unchanged.
	 */
	public void Delete(final String videoPath, final String videoThumbUri, final int pos)
	{
		new AlertDialog.Builder(ctx)
	    .setMessage("Are you sure you want to delete this file ?")
	    .setPositiveButton("Delete", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	        	File f= new File(videoPath);
	    		// If the file is already gone, the media-store row and the list entry are left in
	    		// place.
	    		if(f.exists())
	    		{
	    			f.delete();
	    			try
	    			{
	    				Uri n = Uri.parse(videoThumbUri); 
	    				// Removes the media-store rows under that URI whose _data column equals
	    				// the video path.
	    				ctx.getContentResolver().delete(n,"_data=?" ,new String[]{videoPath});
	    				// Removes the entry at pos and shifts later entries down one, then
	    				// refreshes the adapter held statically in HomeFragmentVideo.vid_adapter.
	    				videoList.remove(pos);
	                    HomeFragmentVideo.vid_adapter.notifyDataSetChanged();  
	    			}
	    			catch(Exception e)
	    			{

	    			}
	    		}
	        	
	        }
	    })
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	            //ignore, just dismiss
	        }
	    })
	    .setCancelable(true)
	    .show();
	}

	public void Share(String videoThumbUri)
	{
		try
		{
			Uri in = Uri.parse(videoThumbUri);            
	        Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("video/*");
	        share.putExtra(Intent.EXTRA_STREAM, in);
	        ctx.startActivity(Intent.createChooser(share, "Share File"));
		}
		catch(Exception e)
		{
		}
	}
}
