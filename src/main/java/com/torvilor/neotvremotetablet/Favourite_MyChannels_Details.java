/*
 * Shows one channel's details, lets the user toggle its favourite status and launches it. The
 * channel is read from the channel content provider by the row id passed in the "position"
 * argument. Favourite state lives in the ChannelFavorite column: adding sets
 * ChannelChangedPosition to the current favourite count plus one, so the channel sorts last in the
 * favourites grid, and removing resets it to 0. Views and image options are built in onCreateView
 * and data is loaded in onActivityCreated, which relies on imageLoader and options already
 * existing.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvilor.database.ChannelData;
import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.torvilor.utility.Constants;
import com.torvilor.utility.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Favourite_MyChannels_Details extends Fragment implements View.OnClickListener {

	
	private MainActivity act;
	private View view;
	private ImageView imgChannel;
	private Button btnAddToFavorites;
	private Button btnLaunchChannel;
	private TextView tvChannelName;
	private ImageView imgRating;
	private TextView tvChannelDescription;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Used as the row id appended to the channels URI, not as a list index.
	 */
	private int position;
	private ChannelFromXML channelFromXML;
	private ChannelData channelData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.channel_description, container,false);
        initViews();
        onClickListeners();

        imageLoader = ImageLoader.getInstance();
	    // Shows a stub image while loading and an error image on failure, caches to disc, and
	    // fades in over 500 ms. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	    options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.empty_uri)		
        .showImageOnFail(R.drawable.server_not_found)
        .cacheOnDisc()
		.displayer(new FadeInBitmapDisplayer(500))
		.resetViewBeforeLoading()
		.bitmapConfig(Bitmap.Config.RGB_565)
        .build(); 
        
        ((ImageView) getActivity().findViewById(R.id.imgHomeTv)).setImageResource(R.drawable.tv_selected);
        ((ImageView) getActivity().findViewById(R.id.imgHomeHand)).setImageResource(R.drawable.hand);
        ((ImageView) getActivity().findViewById(R.id.imgHomeSetting)).setImageResource(R.drawable.setting);

		return view;
	}

	private void onClickListeners() {
		btnAddToFavorites.setOnClickListener(this);
		btnLaunchChannel.setOnClickListener(this);
	}


	private void initViews() {
		imgChannel = (ImageView) view.findViewById(R.id.listItemImg_ID);
		btnAddToFavorites = (Button) view.findViewById(R.id.btnAddtoFavorite);
		tvChannelName = (TextView) view.findViewById(R.id.listItemTxt_ID);
		btnLaunchChannel = (Button) view.findViewById(R.id.btnLaunchChannel);
		tvChannelDescription = (TextView) view.findViewById(R.id.descriptionTxt_ID);
		imgRating = (ImageView) view.findViewById(R.id.listItemRatingImg_ID);
		// The rating image is always hidden on this screen.
		imgRating.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle info = getArguments();
		// Without arguments nothing is loaded: channelFromXML stays null and position keeps its
		// default of 0.
		if(info!=null) {
		position = info.getInt("position");
		
		channelFromXML = new ChannelFromXML();
		Cursor cursor = getChannelPositionCursor(position);
		// Every returned row overwrites the same object and views, so if several rows come back
		// the last one is shown.
		if (cursor.moveToFirst()) {
			do {
				channelFromXML.setChannelIcon_url(cursor.getString(cursor.getColumnIndex("ChannelIconUrl")));
				channelFromXML.setChannelCommandID(cursor.getString(cursor.getColumnIndex("ChannelCommandID")));
				channelFromXML.setChannelName(cursor.getString(cursor.getColumnIndex("ChannelName")));
				channelFromXML.setChannelDescription(cursor.getString(cursor.getColumnIndex("ChannelDescription")));
				imageLoader.displayImage(channelFromXML.getChannelIcon_url(), imgChannel, options);
				tvChannelName.setText(channelFromXML.getChannelName());
				tvChannelDescription.setText(channelFromXML.getChannelDescription().trim());
				
			} while (cursor.moveToNext());
		} 
		cursor.close();
		
		
		
		// Purple "Remove" text marks a current favourite; white "Add" text marks any other value,
		// including null.
		if("Favorite".equals(getFavoriteValue(position))){
			btnAddToFavorites.setTextColor(Color.rgb(97, 43, 145));
			btnAddToFavorites.setText("Remove from Favorites");
		}else{
			btnAddToFavorites.setTextColor(Color.WHITE);
			btnAddToFavorites.setText("Add to Favorites");
		}
		
		
	}
	}

	@Override
	public void onClick(View v) {
		((MainActivity) getActivity()).soundVibrate();
		
		switch(v.getId()) {
		case R.id.btnAddtoFavorite:
			// The state is read from the provider again rather than from the button text, so the
			// toggle follows the stored value.
			if("Favorite".equals(getFavoriteValue(position))){
				// The three-argument overload writes ChannelChangedPosition 0 for a removed
				// favourite.
				updateFavorite("FavoriteNot", position, 0);
				btnAddToFavorites.setTextColor(Color.WHITE);
				btnAddToFavorites.setText("Add to Favorites");
				
			}else {
				// With 3 favourites already stored, this channel gets ChannelChangedPosition 4 and
				// sorts last in the grid.
				updateFavorite("Favorite", position);
				btnAddToFavorites.setTextColor(Color.rgb(97, 43, 145));
				btnAddToFavorites.setText("Remove from Favorites");

			}
		break;
		
		case R.id.btnLaunchChannel:
			String channelID = channelFromXML.getChannelCommandID();
			if(!channelID.equals("WiDi") && !channelID.equals("Miracast")) {
				try {
					executeCommand(channelID, "PlayFile");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Utils.showDialog(getActivity());
			}
			
			break;
		}
	}
	
	public void executeCommand(String command, String xbmcMethod) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The target host is the entry at Utils.getIndex in Utils.getHostsList, and its IP address
		// feeds Constants.xbmcRequestURL.
		String serverAddress = Utils.getHostsList(getActivity()).get(Utils.getIndex(getActivity())).getIpAddress();
		String url = Constants.xbmcRequestURL(serverAddress, xbmcMethod, command);
		
		
		client.get(url, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String serverresponse) {
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
			
		});

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (MainActivity)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Update ChannelFavorite of particular channel
	 * @param isFavorite
	 * @param position
	 */
	public void updateFavorite(String isFavorite, int position) {
		ContentValues editedValues = new ContentValues();
		editedValues.put("ChannelFavorite", isFavorite);
		// The count is taken before the update, so this row is not yet included: 2 existing
		// favourites give position 3.
		editedValues.put("ChannelChangedPosition", (getAllFavoriteCount()+1));
		Uri uriTask = Uri.parse("content://netgear.provider.Channels/channels/" + position);
		getActivity().getContentResolver().update(uriTask, editedValues, null, null);
	}
	public void updateFavorite(String isFavorite, int position, int zeroPosition) {
		ContentValues editedValues = new ContentValues();
		editedValues.put("ChannelFavorite", isFavorite);
		editedValues.put("ChannelChangedPosition", zeroPosition);
		Uri uriTask = Uri.parse("content://netgear.provider.Channels/channels/" + position);
		getActivity().getContentResolver().update(uriTask, editedValues, null, null);
	}
	
	
	   private int getAllFavoriteCount() {
		   // Replaced by the cursor's count before it is returned.
		   int totalFavourite = -1;
			Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/");
			String query = "ChannelFavorite" + "=" + "'Favorite'";
			Cursor cursor = null;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				cursor = getActivity().managedQuery(allTitles, null, query, null, null);
			} else {
					
				CursorLoader cursorLoader = new CursorLoader(
						getActivity(), allTitles, null, query,
						null, null);
				
				cursor = cursorLoader.loadInBackground();
			}
			totalFavourite = cursor.getCount();
			cursor.close();
			 return totalFavourite;
	   }
	   
	   /**
	    * Returns null when no row matches and the last row's value when several do; callers
	    * compare with "Favorite".equals, so null counts as not a favourite.
	    */
	   private String getFavoriteValue(int position) {
		   String favoriteValue = null;
		   Cursor cursor = getChannelPositionCursor(position);
		   
		   if (cursor.moveToFirst()) {
				do {
					favoriteValue = cursor.getString(cursor.getColumnIndex("ChannelFavorite"));
				} while (cursor.moveToNext());
		   }
		   cursor.close();
		   return favoriteValue;
	   }
	   
	   /**
	    * Runs the query synchronously on the caller's thread; the caller must close the returned
	    * cursor.
	    */
	   private Cursor getChannelPositionCursor(int position) {
		   Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/" + position);
		   Cursor cursor = null;

		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				cursor = getActivity().managedQuery(allTitles, null, null, null, null);
			} else {
					
				CursorLoader cursorLoader = new CursorLoader(
						getActivity(), allTitles, null, null,
						null, null);
				
				cursor = cursorLoader.loadInBackground();
			}
		   
		   return cursor;
	   }
	   
	   private Cursor getChannelPositionCursor(int position, String channelName ) {
		   Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/" + position);
		   String query = "ChannelCommandID" + "=" + "'" + channelName + "'";
		   Cursor cursor = null;
		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				cursor = getActivity().managedQuery(allTitles, null, null, null, null);
			} else {
					
				CursorLoader cursorLoader = new CursorLoader(
						getActivity(), allTitles, null, null,
						null, null);
				
				cursor = cursorLoader.loadInBackground();
			}
		   
		   return cursor;
	   }
	   
}
