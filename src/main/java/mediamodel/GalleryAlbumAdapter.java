/*
 * Builds the list rows for photo albums. Each row shows the album's bucket name, its thumbnail
 * bitmap and its item count on a background that alternates by position. The first time a row is
 * built it is inflated and its child views are looked up once into a ViewHolder stored as the
 * row's tag, so a reused row skips those lookups. Items come from getItem of the CommonAdapter
 * base.
 */
package mediamodel;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import man.video.collage.maker.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class GalleryAlbumAdapter extends CommonAdapter<GalleryPhotoAlbum> {
	/**
	 * Used only to reach the layout inflater when a new row has to be built.
	 */
	private Context mContext;
	
    Typeface face;

	public GalleryAlbumAdapter(Context pContext){
		mContext=pContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse; otherwise the holder saved in the tag
		// on an earlier call already has the child views.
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
            holder = (ViewHolder)convertView.getTag();
        }
	    // Runs for new and reused rows alike, because a reused row may still carry the other
	    // shade; for example position 2 gets the light grey and position 3 gets white.
	    if(position%2 == 0){
            holder.cell.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        else{
            holder.cell.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        GalleryPhotoAlbum photoAlbum = getItem(position);

        holder.albumName.setText(photoAlbum.bucketName);
        holder.iv.setImageBitmap(photoAlbum.thumb);
        holder.albumCount.setText(String.valueOf(photoAlbum.totalCount));

		
		// Storing the holder here lets the else branch read it back when this row is reused.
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
