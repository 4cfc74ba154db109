/*
 * Acts as a two-tab switcher: the favourites and my-channels buttons swap Favourite_Grid_Fragment
 * or MyChannels_Fragment into myChannel_container and update the tab images and the activity's
 * edit button. The starting tab depends on the application's doneClicked flag, which is set back
 * to false once used, so later creations open my channels. onAttach must run before onCreateView
 * because the view code reads application.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.torvilor.database.Db4oHelper;
import com.torvilor.neotvremotehd.R;

public class Favourite_MyChannels extends Fragment{
	
	private MainActivity act;
	/**
	 * Static fields are reassigned on each onCreateView, so they always point at the buttons of
	 * the most recently created view.
	 */
	public static ImageButton favouriteButton,mychannelsButton;
	private NeoTVApplication application;
	private ImageButton edit_fav_imagebutton;
	protected Db4oHelper db4oHelper;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.favorite_mychannel_list, container, false);
	
		favouriteButton = (ImageButton) view.findViewById(R.id.favourite_button_ID);
		mychannelsButton = (ImageButton) view.findViewById(R.id.mychannels_button_ID);
		
		// The edit button belongs to the activity's layout, not this fragment's, and it is shown
		// only while the favourites tab is active.
		edit_fav_imagebutton = (ImageButton) getActivity().findViewById(R.id.imgBtnHomeEdit);
		
	

		// A true doneClicked flag opens the favourites tab; resetting it means the flag affects
		// only one creation.
		if(application.isDoneClicked())
		{
            Favourite_Grid_Fragment fg = new Favourite_Grid_Fragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myChannel_container, fg).commit();
            edit_fav_imagebutton.setVisibility(View.VISIBLE);
            favouriteButton.setImageResource(R.drawable.favourite_selected);
            mychannelsButton.setImageResource(R.drawable.channels);
            application.setDoneClicked(false);
		}
		else
		{
			 // This branch leaves the button images as the layout defines them.
			 MyChannels_Fragment mc = new  MyChannels_Fragment();
	         getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myChannel_container, mc).commit();
	         edit_fav_imagebutton.setVisibility(View.GONE);	
		}
		

		
		// Each click builds a new fragment and replaces the container without adding to the back
		// stack.
		View.OnClickListener favButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).soundVibrate();
				Favourite_Grid_Fragment fg = new Favourite_Grid_Fragment();
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myChannel_container, fg).commit();
				favouriteButton.setImageResource(R.drawable.favourite_selected);
				edit_fav_imagebutton.setVisibility(View.VISIBLE);
				mychannelsButton.setImageResource(R.drawable.channels);
			}
				
		};
		
		View.OnClickListener mychannelsButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).soundVibrate();
				MyChannels_Fragment mc = new MyChannels_Fragment();
		        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myChannel_container, mc).commit();
		        edit_fav_imagebutton.setVisibility(View.GONE);	
		        favouriteButton.setImageResource(R.drawable.favourite);
		        mychannelsButton.setImageResource(R.drawable.channels_selected);
		 

				
			}
				
		};
		favouriteButton.setOnClickListener(favButtonClick);
		mychannelsButton.setOnClickListener(mychannelsButtonClick);
		
		
		return view;
	}
	    
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// getActivity() already returns the attaching activity here, because super.onAttach has
		// run.
		act = (MainActivity)getActivity();
		application = (NeoTVApplication) getActivity().getApplication();
	}
	
	@Override
	public void onDetach() {
        application.getContext().imgShare.setVisibility(View.VISIBLE);

		super.onDetach();
	}
	
}
