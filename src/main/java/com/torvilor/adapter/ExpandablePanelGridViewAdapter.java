/*
 * Binds channels into grid cells, each holding an icon and a checkbox. On first inflation a cell's
 * views are cached in a DataViewHolder set as the cell's tag. The checkbox also gets its own Data
 * tag, created once per cell, which records the checked state on each click. Icons load by URL
 * through the singleton image loader, using the same stub, failure image, disk caching and fade as
 * the other channel adapters.
 */
package com.torvilor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.torvilor.utility.Data;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ExpandablePanelGridViewAdapter extends ArrayAdapter<ChannelFromXML>
{
	private LayoutInflater inflater;
	private int resLayout;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ExpandablePanelGridViewAdapter(Context context,int resLayout)
	{
		super(context,resLayout);			
		this.resLayout = resLayout;
        inflater = LayoutInflater.from(context);
        
        imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_uri)
				.showImageOnFail(R.drawable.server_not_found)
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(500))
				.resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565).build();	
	}

	

	public View getView(int position, View convertView, ViewGroup parent)
	{
		DataViewHolder viewHolder;
		ImageView imgView;
		CheckBox checkBox;
		
		ChannelFromXML data = getItem(position);

		// Views are looked up only for newly inflated cells; recycled cells get them back from the
		// tag, so the tag has to be set here before any reuse.
		if (convertView == null)
		{
			convertView = inflater.inflate(resLayout, null);
			imgView = (ImageView) convertView.findViewById(R.id.imgView_ID);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_ID);

			convertView.setTag(new DataViewHolder(imgView, checkBox));
			// This Data belongs to the cell, not to a channel, so it stays with the checkbox when
			// the cell is recycled for another position.
			checkBox.setTag(new Data());
			
			checkBox.setOnClickListener( new View.OnClickListener()
	       	{  
	           public void onClick(View v) 
	           {  
	                CheckBox cb = (CheckBox) v ;  
	                // The checkbox's tag holds the cell's Data, set when the cell is inflated.
	                Data cellData = (Data) cb.getTag();  
	           
	                // Copies the box's new state into the cell's Data and then calls
	                // notifyDataSetChanged, which makes the grid rebind its visible cells.
	                cellData.setChecked(cb.isChecked());  
	                cellData.setName("ash");
	                notifyDataSetChanged();
     	   } 
		});  

		} else
		{

			viewHolder = (DataViewHolder) convertView.getTag();
			checkBox = viewHolder.getCheckBox();
			imgView = viewHolder.getImageView();
		}
		
		// A null item skips binding, so a recycled cell keeps whatever icon it showed before.
		if(data != null)
		{
			// getChannelCommandID must return non-null, because toLowerCase is called on it.
			String temp_imgName = data.getChannelCommandID();
			getContext().getResources().getIdentifier("channel_" + temp_imgName.toLowerCase(), "drawable", getContext().getPackageName());
			
			imageLoader.displayImage(data.getChannelIcon_url(), imgView, options);
			
			Log.i("==> URL =>", data.getChannelName() + " => " + data.getChannelIcon_url());
		}

		return convertView;
	}


	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	private static class DataViewHolder
	{
		private CheckBox checkBox;
		private ImageView imgView;

		public DataViewHolder()
		{
			
		}

		
		public DataViewHolder(ImageView imgView, CheckBox checkBox)
		{
			this.checkBox = checkBox;
			this.imgView = imgView;
		}

		public CheckBox getCheckBox()
		{
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox)
		{
			this.checkBox = checkBox;
		}

		public ImageView getImageView()
		{
			return imgView;
		}

		public void setImageView(ImageView imgView)
		{
			this.imgView = imgView;
		}
	}
}
