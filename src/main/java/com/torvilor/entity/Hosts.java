package com.torvilor.entity;

import com.google.gson.annotations.SerializedName;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * A player: its name and address, stored in the host list as JSON {"hostName", "ipAddress"}.
 * Discovery writes the player's name into description, which is the same value as hostName.
 */
public class Hosts {

	/** The player's name; saved as hostName. */
	@SerializedName("hostName")
	public String description;
	private String ipAddress;

	/** The sender of a discovery answer; not stored. */
	public transient InetAddress src;

	public Hosts() {
	}

	/**
	 * A player that answered discovery, at the packet's sender address.
	 */
	public Hosts(DatagramPacket packet, MulticastSocket socket) {
		src = packet.getAddress();
		ipAddress = src.getHostAddress();
	}

	public String getHostName() {
		return description;
	}

	public void setHostName(String hostName) {
		this.description = hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
