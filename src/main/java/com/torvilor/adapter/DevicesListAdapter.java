/*
 * Lists known hosts by name and marks one of them with a tick. The marked row is whichever
 * position matches Utils.getIndex at the moment the row is bound, so the tick moves only when the
 * list is redrawn.
 */
package com.torvilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Utils;

public class DevicesListAdapter extends ArrayAdapter<Hosts>{

	private LayoutInflater inflator = null;
	private int restLayout;
	private Context mContext;
	public DevicesListAdapter(Context context, int resLayout) {
		super(context,resLayout);
		mContext = context;
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		restLayout = resLayout ;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(vi == null)
			vi= inflator.inflate(restLayout, null);
		
		ViewHolder holder = new ViewHolder();
		
		holder.tvDeviceName = (TextView )vi.findViewById(R.id.tvSettingHostDevice);
		holder.imgTick = (ImageView)vi.findViewById(R.id.imgSettingsDeviceListTick);
		
		 holder.tvDeviceName.setText(getItem(position).getHostName());
		
		 // Only the row whose position equals the returned index shows the tick. Setting GONE on
		 // every other row also clears a tick that a recycled view carried over.
		 if(Utils.getIndex(mContext) == position)
		 holder.imgTick.setVisibility(View.VISIBLE);
		 else
		 holder.imgTick.setVisibility(View.GONE);
		
		return vi;
	}
	
	class ViewHolder{
		
		 TextView tvDeviceName ;
		 ImageView imgTick ;
	}
}
