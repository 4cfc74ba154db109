/*
 * Shows favourite channels for editing: each row has the channel name, an icon loaded through the
 * singleton image loader and a visible delete image. Tapping the delete image calls soundVibrate
 * on the hosting activity, updates that channel's row in the channels content provider to drop its
 * favourite mark, removes the item from this adapter and shows a toast. The context passed in must
 * be a MainActivity, because the constructor casts it and the click handlers rely on it.
 */
package com.torvilor.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.database.Db4oHelper;
import com.torvilor.neotvremotehd.R;
import com.torvilor.neotvremotetablet.MainActivity;
import com.torvilor.parsing.ChannelFromXML;
import com.torvilor.utility.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class EditFavouriteAdapter extends ArrayAdapter<ChannelFromXML>
{
	private LayoutInflater inflator = null;
	private int restLayout;
	private MainActivity context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	public EditFavouriteAdapter(Context mContext, int resLayout)
	{
		super(mContext, resLayout);
		// Any other Context type makes this cast throw ClassCastException when the adapter is
		// created.
		context = (MainActivity) mContext;
		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		restLayout = resLayout;
		
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_uri)
				.showImageOnFail(R.drawable.server_not_found)
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(500))
				.resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565).build();	
		
	}
	
	/**
	 * Creates a new Db4oHelper on the activity on each call and calls db() on it before returning
	 * it.
	 */
	public Db4oHelper dbHelper() {
		Db4oHelper dbHelper = null;
		if (dbHelper == null) {
			dbHelper = new Db4oHelper(context);
			dbHelper.db();
		}
		return dbHelper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if (vi == null)
			vi = inflator.inflate(restLayout, null);

		ViewHolder holder = new ViewHolder();

		holder.deleteImgView = (ImageView) vi
				.findViewById(R.id.deleteImgView_ID);
		holder.channelImgView = (ImageView) vi
				.findViewById(R.id.channelImgView_ID);
		holder.channelTxt = (TextView) vi.findViewById(R.id.channelTextView_ID);
		
		ChannelFromXML data = getItem(position);
		String channelName = getItem(position).getChannelName();
		
		holder.channelTxt.setText(channelName);
		
		imageLoader.displayImage(getItem(position).getChannelIcon_url(), holder.channelImgView, options);
		
		holder.deleteImgView.setVisibility(View.VISIBLE);
		
		// Each bind sets a new listener tied to this position's item, replacing the one a recycled
		// view held, so a tap acts on the channel currently shown.
		holder.deleteImgView.setOnClickListener(updateFavorite(data));
		

		return vi;

	}
	
	
	
	public View.OnClickListener updateFavorite(final ChannelFromXML data)
	{
		View.OnClickListener listener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{				
				context.soundVibrate();
				
				ContentValues editVal = new ContentValues();
				editVal.put("ChannelFavorite", "FavoriteNot");
				editVal.put("ChannelChangedPosition", 0);
				// Builds the row URI by appending data.getIndex(), then writes the not-favourite
				// value and resets ChannelChangedPosition to 0; the null selection arguments mean
				// the URI alone picks the row.
				context.getContentResolver().update(Uri.parse("content://netgear.provider.Channels/channels/" + data.getIndex()), editVal, null, null);		
				
				// ArrayAdapter.remove drops the item from the backing list and by default notifies
				// the list to redraw without it.
				remove(data);		
									
				Toast.makeText(context, data.getChannelName() + " has been deleted.", Toast.LENGTH_SHORT).show();			
			}
		};
		
		return listener;
	}

	/**
	 * Deletes the provider row outright, but only when Utils.isChannelAvail accepts the channel
	 * name; otherwise it leaves the data untouched and shows a toast saying it cannot be deleted.
	 */
	private View.OnClickListener deleteListener(final ChannelFromXML data)
	{
		View.OnClickListener listener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (Utils.isChannelAvail(data.getChannelName()))
				{
					context.getContentResolver().delete(Uri.parse("content://netgear.provider.Channels/channels/" + data.getIndex()), null, null);
					remove(data);					
					
					Toast.makeText(context, data.getChannelName() + " has been deleted.", Toast.LENGTH_SHORT).show();

				} else
				{
					Toast.makeText(context, data.getChannelName() + " cannot be deleted.", Toast.LENGTH_SHORT).show();

				}
			}
		};

		return listener;
	}

	class ViewHolder
	{
		ImageView channelImgView;
		ImageView deleteImgView;
		TextView channelTxt;
	}
	
	

}
