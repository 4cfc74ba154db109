/*
 * Shows the favourite channels from the Channels content provider in a drag-sort list so the user
 * can reorder them, then writes the new order back. After the activity is created, rows marked
 * Favorite are read sorted by ChannelChangedPosition. Duplicate names are dropped, and the rows
 * fill a fresh adapter. Drops move items inside that adapter. Done stores each row's list index as
 * its ChannelChangedPosition, pops this fragment off the back stack and flags the application
 * object. While attached, the host's search field and search button are hidden.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilor.adapter.EditFavouriteAdapter;
import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.mobeta.android.dslv.DragSortListView;

public class Edit_Favourites extends Fragment {

	private View view;
	private MainActivity act;
	private TextView emptyTextView;
	/**
	 * Static and public, so it keeps the last loaded list after this fragment is gone; each load
	 * replaces it.
	 */
	public static EditFavouriteAdapter adapter;
	private DragSortListView lvDrag;
	private ImageButton imageBtnDone;
	private LinearLayout progressLayout;
	private NeoTVApplication ntvApp;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws.
		act = (MainActivity) activity;
		act.edSearch.setVisibility(View.GONE);
		act.imgSearch.setVisibility(View.GONE);
		act.edSearch.setEnabled(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Shows the host's share button again on leaving.
		act.imgShare.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		ntvApp = (NeoTVApplication) getActivity().getApplication();
		initViews(inflater, container);
		
		imageBtnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 act.soundVibrate(); 
				imageBtnDone.setVisibility(View.GONE);
				ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
				// Positions start at 0 and follow the current adapter order. Example: after A
				// moves from 0 to 2 in A,B,C,D, the rows get B 0, C 1, A 2, D 3.
				int size=adapter.getCount();
				ChannelFromXML obj;
				for(int i=0;i<size;i++)
				{
					obj=adapter.getItem(i);
				Log.i("EDIT Channel Name","==> "+i + " ==> "+obj.getChannelName());
				String channelPos = Long.toString(obj.getIndex());
				
				 ContentValues vals = new ContentValues();
					
					vals.put("ChannelChangedPosition", i);
					// The provider row is matched by _id, which holds the index read at load time.
					act.getContentResolver().update(Uri.parse("content://netgear.provider.Channels/channels/"), vals,
							"_id =? ", new String[]{String.valueOf(obj.getIndex())});
				}
				progressDialog.dismiss();
				
				FragmentManager fm = getActivity().getSupportFragmentManager();
				fm.popBackStack();
				
				ntvApp.setDoneClicked(true);
			}
		});
		
		return view;
	}
	
	private void initViews(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.editfavourite, container, false);	
		progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
		emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
		lvDrag = (DragSortListView) view.findViewById(R.id.list);
		// The Done button belongs to the activity layout, not this fragment's view, so it is
		// looked up through getActivity().
		imageBtnDone = (ImageButton) getActivity().findViewById(R.id.imgBtnHomeDone);
		imageBtnDone.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// lvDrag already exists here because onCreateView runs initViews before this callback.
		lvDrag.setDropListener(onDrop);
		lvDrag.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvDrag.setEmptyView(emptyTextView);
		new LoadFavoriteChannel().execute();
	}

	/**
	 * Listener for dropping a row of the list view
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Removing first and then inserting at to gives the final index directly. Example:
			// A,B,C,D with from 0 and to 2 becomes B,C,A,D.
			if (from != to) {
				ChannelFromXML item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				// Keeps the checked-row state with the moved item.
				lvDrag.moveCheckState(from, to);
			}
		}
	};
	
	/**
	 * doInBackground does nothing; the query and adapter setup all run in onPostExecute, on the
	 * main thread.
	 */
	private class LoadFavoriteChannel extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ChannelFromXML obj;
			String where;
			Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/");
			where = "ChannelFavorite='Favorite'";
			Cursor c;
			// Below Honeycomb the activity-managed query is used. Otherwise CursorLoader's
			// loadInBackground is called directly, so the query runs right here.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				c = getActivity().managedQuery(allTitles, null, where, null, "ChannelChangedPosition asc");
			} else {
				CursorLoader cursorLoader = new CursorLoader(getActivity(), allTitles, null, where, null, "ChannelChangedPosition asc");
				c = cursorLoader.loadInBackground();			
			}
		
			int totalFavorite=c.getCount();
			Log.i("Total Fav Channels","==> "+totalFavorite);
			
			 // Each load builds a new adapter, so drops made in a previous load are not kept.
			 adapter = new EditFavouriteAdapter(getActivity(), R.layout.editfavourite_row);
			
				if (c.moveToFirst()) 
				{
					do {
						obj = new ChannelFromXML();
						obj.setIndex(c.getInt(c.getColumnIndex("_id")));
						obj.setChannelName(c.getString(c.getColumnIndex("ChannelName")));
						obj.setChannelClass(c.getString(c.getColumnIndex("ChannelClassName")));
						obj.setChannelCommandID(c.getString(c.getColumnIndex("ChannelCommandID")));
						obj.setChannelDescription(c.getString(c.getColumnIndex("ChannelDescription")));
						obj.setChannelIcon_url(c.getString(c.getColumnIndex("ChannelIconUrl")));
						// Only a row whose name was already added is skipped: "News" stays beside
						// "News HD".
						boolean isInList=CheckChannelListForUnique(adapter, obj.getChannelName());
						if(!isInList)
						{
							Log.i("Channel Name ","==> "+c.getString(c.getColumnIndex("ChannelChangedPosition"))+" ==> "+c.getString(c.getColumnIndex("ChannelName")));
							// Skipped rows never enter the adapter, so Done leaves their
							// ChannelChangedPosition unchanged.
							adapter.add(obj);
						}
					} while (c.moveToNext());
				}
			c.close();
			lvDrag.setAdapter(adapter);
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True means chName is already the name of an item in the adapter.
	 */
	public boolean CheckChannelListForUnique(EditFavouriteAdapter listChannelNew, String chName)
	{
		boolean retBool = false;

		// Linear scan on each call. Names compare exactly and case-sensitively, so "news" and
		// "News" both stay.
		for(int index = 0; index < listChannelNew.getCount(); index++)
		{
			 if(listChannelNew.getItem(index).getChannelName().toString().equals(chName))
			{
				 retBool = true;
				break;
			}
		}
		return retBool;
	}
}
