package com.torvilor.netlib;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Network helpers for multicast discovery.
 */
public class NetUtil {

	private Context context;

	public NetUtil(Context context) {
		this.context = context;
	}

	/**
	 * All addresses of this device, so that discovery can skip its own packets.
	 */
	public static Set<InetAddress> getLocalAddresses() {
		Set<InetAddress> addresses = new HashSet<InetAddress>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				addresses.addAll(Collections.list(ni.getInetAddresses()));
			}
		} catch (SocketException e) {
		}
		return addresses;
	}

	/**
	 * The first Wi-Fi or Ethernet interface that is up and supports multicast, or null.
	 */
	public NetworkInterface getFirstWifiOrEthernetInterface() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = ni.getName();
				if ((name.startsWith("wl") || name.startsWith("eth") || name.startsWith("en"))
						&& ni.isUp() && ni.supportsMulticast()) {
					return ni;
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	public WifiManager getWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
}
