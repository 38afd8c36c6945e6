/*
 * Binds a list of MyPhotoData entries to card rows, each showing the photo name and a thumbnail
 * that the shared Universal Image Loader fetches asynchronously. Tapping a row opens MyImagePlayer
 * with the photo's file path. The delete button confirms first, then removes the file, its
 * media-store row and the list entry. The share button sends the entry's URI through a chooser.
 * The adapter works on its own copy of the list, so only Delete changes which rows it shows.
 */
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

import man.video.collage.maker.Fragment.HomeFragementPhotos;
import man.video.collage.maker.R;

public final class MyPhotoListAdapter extends BaseAdapter {
	/**
	 * Used for inflating, dialogs, the content resolver and startActivity; no
	 * FLAG_ACTIVITY_NEW_TASK is set, so this needs to be an Activity context.
	 */
	Context ctx;	
	ImageLoader imageLoader = null;
    /**
     * Indices into this list are the adapter positions that getView captures and later hands to
     * Delete.
     */
    ArrayList<MyPhotoData> photolist;    
	LayoutInflater inflater;	    
    
	public MyPhotoListAdapter(Context context, ArrayList<MyPhotoData> photoDataList, ImageLoader imgloader) 
	{         
		this.ctx=context;
		imageLoader=imgloader;		
	    // A shallow copy: the caller's later changes to its list are not seen here, and removals
	    // in Delete do not reach the caller's list, though both share the same MyPhotoData
	    // objects.
	    this.photolist = new ArrayList<MyPhotoData>();
		this.photolist.addAll(photoDataList);
		inflater = LayoutInflater.from(ctx);	
	}
	
    @Override
    public int getCount() 
    {    	        
        // Drives how many rows the list view requests, so it shrinks by one after each successful
        // Delete.
        return photolist.size();
    }

    @Override
    public MyVideoData getItem(int position) 
    {          
        photolist.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) 
    {
        // The id is just the index, so after a deletion every later row takes over the id of the
        // row before it.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) 
    {	
    	ViewHolder holder;
        // Inflation and findViewById run only for a fresh row; recycled rows get their holder back
        // from the view tag, which is why setTag must follow the lookups.
        if (view == null) 
        {
            holder = new ViewHolder();                      
            view = inflater.inflate(R.layout.row_card_lnr, null); 
            holder.lnr_height = (LinearLayout)view.findViewById(R.id.lnr_height);
            // The height comes from the static Objects.CreateVideo_height and is applied only at
            // inflation, so recycled rows keep whatever value was set when they were created.
            holder.lnr_height.getLayoutParams().height = Objects.CreateVideo_height;
            holder.photoName=(TextView) view.findViewById(R.id.tv_videoName);
            holder.img_thumbnail=(ImageView) view.findViewById(R.id.img_thumbnail);
            holder.ivBtnDelete=(ImageButton) view.findViewById(R.id.ivBtnDelete);
            holder.ivBtnShare=(ImageButton) view.findViewById(R.id.ivBtnShare);            
            view.setTag(holder);              
        }
        else 
        {
            holder = (ViewHolder) view.getTag();           
        }
        
        holder.photoName.setText(photolist.get(position).getPhotoName());
        
        // Options are rebuilt on every bind. The image is subsampled by a power of two at decode,
        // then post-processed to exactly 640x640 without filtering, so a 4:3 bitmap ends up
        // square. resetViewBeforeLoading blanks a recycled row's old thumbnail during the 100 ms
        // delay. An empty URI shows the transparent colour.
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
        
        Log.e("","==image thumb"+photolist.get(position).getPhotoUri());
        imageLoader.displayImage(photolist.get(position).getPhotoUri(), holder.img_thumbnail, options);
        
        // The listeners are replaced on every bind, so a recycled row acts on its current position
        // rather than on the position it was first built for.
        view.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View arg0) 
		    {	
		    	Intent intent= new Intent(ctx,MyImagePlayer.class);
				Bundle b = new Bundle();
				// The file path travels under the key "song" with "state" set to "0";
				// MyImagePlayer reads these keys.
				b.putString("song", photolist.get(position).getPhotoPath());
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
				// The path identifies both the file on disk and the media-store row through the
				// _data column; the URI selects the provider that the resolver deletes from.
				Delete(photolist.get(position).getPhotoPath(),photolist.get(position).getPhotoUri(),position);				
			}
		});
        
        holder.ivBtnShare.setOnClickListener(new View.OnClickListener()
        {			
			@Override
			public void onClick(View v) 
			{	
				Share(photolist.get(position).getPhotoUri());				
			}
		});

        return view;
    }
    
	/**
	 * Holds the child views looked up once per inflated row, so binding a recycled row needs no
	 * further findViewById calls.
	 */
	public class ViewHolder 
	{	
		TextView photoName;	
		ImageView img_thumbnail;
		ImageButton ivBtnDelete,ivBtnShare;
		LinearLayout ll_background,bg_lnr,lnr_height;
	}		

	/**
	 * Only shows a confirmation dialog; the work happens in the Delete button's callback. Cancel,
	 * back or tapping outside (cancelable is true) leaves the file and list untouched.
	 */
	public void Delete(final String photoPath, final String photoUri, final int pos)
	{
		new AlertDialog.Builder(ctx)
	    .setMessage("Are you sure you want to delete this file ?")
	    .setPositiveButton("Delete", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichButton) 
	        {
	        	File f= new File(photoPath);
	    		// When the file is already missing, nothing else runs: the media-store row and the
	    		// list entry stay as they are.
	    		if(f.exists())
	    		{
	    			f.delete();
	    			try
	    			{
	    				Uri n = Uri.parse(photoUri);  
	                    Log.e("","==Photo original =="+photoPath);
	                    Log.e("","==Photo mediacontent 1=="+photoUri);
	                    Log.e("","==Photo media 2=="+n);
	    				// Deletes the rows under the parsed URI whose _data column equals the file
	    				// path; the list entry is removed only after this call returns.
	    				ctx.getContentResolver().delete(n,"_data=?" ,new String[]{photoPath});
	                    // Removing at pos shifts every later entry down by one, which is why
	                    // positions are re-captured on each bind.
	                    photolist.remove(pos);                          
	                    // Refreshes the adapter held statically in
	                    // HomeFragementPhotos.photo_adapter, then calls HomeFragementPhotos.run().
	                    HomeFragementPhotos.photo_adapter.notifyDataSetChanged();
	                    HomeFragementPhotos.run();
	    			}catch(Exception e){}	    			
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

	public void Share(String photoUri)
	{
		try
		{
			Uri in = Uri.parse(photoUri);            
	        Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("image/*");
	        share.putExtra(Intent.EXTRA_STREAM, in);
	        ctx.startActivity(Intent.createChooser(share, "Share File"));
		}
		catch(Exception e)
		{

		}
	}
}
