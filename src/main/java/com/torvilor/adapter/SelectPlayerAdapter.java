/*
 * Lists hosts so the user can choose a player. It keeps the list passed to the constructor and
 * reads it on every count and every bind, so the list must not be null. A host name made of
 * exactly two space-separated parts is split into a name line and a smaller grey serial-number
 * line. Any other name is shown whole on one line.
 */
package com.torvilor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;

import java.util.List;

public class SelectPlayerAdapter extends BaseAdapter {

	private List<Hosts> listHost;
	private Context mContext;
	private LayoutInflater inflator = null;

	public SelectPlayerAdapter(Context context, List<Hosts> listHosts) {
		mContext = context;
		listHost = listHosts;
		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listHost.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = inflator.inflate(R.layout.select_player_row, null);

		final ViewHolder holder = new ViewHolder();
		
		holder.tvName = (TextView) vi.findViewById(R.id.tvSelectPlayerName);
		
		/*Html is used to show the host name and serial number in a single textview with different color and size*/
		String[] str = listHost.get(position).getHostName().trim().split(" ");
		/*str holds the host name and the serial number*/
		if(str.length == 2)
		{
			// For example, "Den 12345" splits into ["Den", "12345"], so the first line shows Den
			// in parentheses and a second line shows Serial# 12345 in smaller grey text. A name
			// with no space, or with two or more spaces such as "A B C", takes the plain branch
			// below.
			Spanned hostNserialNo_span = Html.fromHtml("NeoTV (" + str[0] + ")<br><font size='5' color='#A6A6A6'>Serial# " + str[1] + "</font>");
			holder.tvName.setText(hostNserialNo_span);			
		}
		else
		{
			// Shows the trimmed full name in parentheses on a single line.
			holder.tvName.setText("NeoTV ("+ listHost.get(position).getHostName().trim() + ")");	
		}		

		return vi;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvSerial;
	}

}
