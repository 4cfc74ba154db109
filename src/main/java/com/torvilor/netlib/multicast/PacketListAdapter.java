package com.torvilor.netlib.multicast;

import android.content.Context;

import com.torvilor.adapter.SelectPlayerAdapter;
import com.torvilor.entity.Hosts;

import java.util.ArrayList;
import java.util.List;

/**
 * The players found by discovery, drawn as SelectPlayerAdapter draws them, over a list of its own.
 */
public class PacketListAdapter extends SelectPlayerAdapter {

	private List<Hosts> packets;

	public PacketListAdapter(Context context) {
		this(context, new ArrayList<Hosts>());
	}

	private PacketListAdapter(Context context, List<Hosts> packets) {
		super(context, packets);
		this.packets = packets;
	}

	public void addPacket(Hosts packet) {
		packets.add(packet);
		notifyDataSetChanged();
	}
}
