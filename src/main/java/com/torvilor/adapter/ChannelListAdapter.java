/*
 * Fills a list with channels parsed from XML, each row showing the channel name, a trimmed
 * description and an icon fetched by URL. The constructor builds one set of display options, and
 * getView passes it to the singleton image loader for every row. As a result, all rows share the
 * same stub image, failure image, disk caching and half-second fade-in.
 */
package com.torvilor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ChannelListAdapter extends ArrayAdapter<ChannelFromXML>{

	private LayoutInflater inflator = null;
	private int restLayout ;

	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	
	/**
	 * resLayout goes both to ArrayAdapter and to the inflater in getView; the adapter starts
	 * empty, so channels must be added before any rows appear.
	 */
	public ChannelListAdapter(Context context,int resLayout) {
		super(context, resLayout);
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		restLayout = resLayout;
		
		imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled row's old icon before the stub shows, and
		// RGB_565 stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_uri)
				.showImageOnFail(R.drawable.server_not_found)
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(500))
				.resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565).build();	
	}

	/**
	 * Reuses convertView when one is given and inflates resLayout only when it is null; the row's
	 * views are looked up again on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = inflator.inflate(restLayout, null);
		
		ViewHolder holder = new ViewHolder();
		 
		holder.itemImgView = (ImageView)vi.findViewById(R.id.listItemImg_ID);
		holder.itemRatingImg = (ImageView)vi.findViewById(R.id.listItemRatingImg_ID);
		holder.itemTxt = (TextView)vi.findViewById(R.id.listItemTxt_ID);
		holder.ratingNumberTxt = (TextView)vi.findViewById(R.id.listItemNumberTxt_ID);
		holder.itemTxtDescription = (TextView)vi.findViewById(R.id.listItemDescriptionTxt_ID);
		
		String imgName = getItem(position).getChannelName();
		
		holder.itemTxt.setText(imgName);	
		// getChannelDescription must return non-null here, because trim is called on it directly.
		holder.itemTxtDescription.setText(getItem(position).getChannelDescription().trim());
		
		imageLoader.displayImage(getItem(position).getChannelIcon_url(), holder.itemImgView, options);
	
		return vi;
	}
	
	 class ViewHolder{
		ImageView itemImgView ;
		ImageView itemRatingImg;
		TextView itemTxt ;
		TextView ratingNumberTxt;
		TextView itemTxtDescription;
	}
	

}
