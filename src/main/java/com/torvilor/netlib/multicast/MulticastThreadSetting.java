package com.torvilor.netlib.multicast;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotetablet.Setting;
import com.torvilor.netlib.NetUtil;
import com.torvilor.netlib.dns.DNSMessage;
import com.torvilor.utility.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <code>MulticastThreadSetting</code> implements thread for multicast socket. This
 * receives multicast answers while sending multicast question.
 * 
 */
public class MulticastThreadSetting extends Thread {
	private Context activity;
	private Setting setting;
	private static final int BUFFER_SIZE = 4096;

	private MulticastSocket multicastSocket;
	/**
	 * Scanning stops 30000 ms (30 s) after the loop starts.
	 */
	private long _timeoutMs = 30000;

	/**
	 * Command queue.
	 */
	private Queue<Command> commandQueue = new ConcurrentLinkedQueue<Command>();

	private NetworkInterface networkInterface;
	private InetAddress groupAddress;

	/**
	 * The standard mDNS multicast group, used on port 5353.
	 */
	private static final byte MDNS_ADDR[] = { (byte) 224, 0, 0, (byte) 251 };

	private static final int MDNS_PORT = 5353;

	private NetUtil netUtil;

	private static abstract class Command {

	}

	private static class QuitCommand extends Command {

	}

	private static class QueryCommand extends Command {
		public String host;

		public QueryCommand(final String s) {
			host = s;
		}
	}

	public MulticastThreadSetting(final Context activity, final Setting setting) {
		super("net");
		this.activity = activity;
		this.setting = setting;

		netUtil = new NetUtil(activity);
	}

	private void openSocket() throws IOException {
		multicastSocket = new MulticastSocket(MDNS_PORT);
		multicastSocket.setTimeToLive(2);
		// Lets port 5353 be shared with other mDNS listeners on the device.
		multicastSocket.setReuseAddress(true);
		multicastSocket.setNetworkInterface(networkInterface);

		multicastSocket.joinGroup(groupAddress);
	}

	public void run() {
		final Set<InetAddress> localAddresses = NetUtil.getLocalAddresses();
		WifiManager.MulticastLock lock = null;
		try {
			networkInterface = netUtil.getFirstWifiOrEthernetInterface();

			if (networkInterface == null) {
				throw new IOException("Your WiFi is not enabled.");
			}

			groupAddress = InetAddress.getByAddress(MDNS_ADDR);
			// Without a held multicast lock, Wi-Fi may drop incoming multicast packets. It is held
			// until the scan ends.
			lock = netUtil.getWifiManager().createMulticastLock("unmote");
			lock.acquire();

			openSocket();
		} catch (IOException ex) {
			// Setup failures are reported through setting.ipc, and the thread ends.
			if (lock != null) {
				lock.release();
			}
			setting.ipc.setStatus("cannot initialize network.");
			setting.ipc.error(ex);
			return;
		}

		final byte buffer[] = new byte[BUFFER_SIZE];
		final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
		final long start = System.currentTimeMillis();

		// The loop stops when the 30 s window has passed or submitQuit interrupts the thread. A
		// failed send or receive leaves no answer to read; a socket that submitQuery closed is
		// opened again for the next pass.
		while (System.currentTimeMillis() < start + _timeoutMs && !isInterrupted()) {
			// Wipes the previous answer's bytes before the next receive.
			Arrays.fill(buffer, (byte) 0);

			try {
				if (multicastSocket.isClosed()) {
					openSocket();
				}

				final byte outgoingPayload[] = new DNSMessage(Utils.SERVICE_TYPE).serialize();

				final DatagramPacket outgoing = new DatagramPacket(outgoingPayload, outgoingPayload.length, InetAddress.getByAddress(MDNS_ADDR), MDNS_PORT);

				multicastSocket.send(outgoing);
				multicastSocket.receive(response);
			} catch (IOException ioex) {
				continue;
			}
			final DNSMessage message;

			// Answers from this device's own addresses are dropped.
			if (localAddresses.contains(response.getAddress())) {
				// Skip our own answers
				continue;
			}

			try {
				message = new DNSMessage(response.getData(), response.getOffset(), response.getLength());
			} catch (Exception ex) {
				setting.ipc.error(ex);
				continue;
			}

			Hosts mResponseDevice = null;

			if (response != null) {
				mResponseDevice = new Hosts(response, multicastSocket);
			}

			// A match needs more than three lines with the service name second-last. The last line
			// is kept as the device description.
			String strArray[] = message.toString().split("\n");

			// The first match is accepted while setting.packetList is empty. Later ones only if
			// their sender address is not already listed.
			if ((strArray.length > 3) && (setting.packetList.size() == 0) && (strArray[strArray.length - 2].trim().equals("_xbmc-web._tcp.local"))) {
				mResponseDevice.description = strArray[strArray.length - 1];

				setting.ipc.addPacket(mResponseDevice);
			} else if ((strArray.length > 3) && (!setting.packetList.contains(mResponseDevice.src.getHostAddress())) && (strArray[strArray.length - 2].trim().equals("_xbmc-web._tcp.local"))) {
				mResponseDevice.description = strArray[strArray.length - 1];
				setting.ipc.addPacket(mResponseDevice);
			}

		}

		lock.release();
		closeMulticastSocket();
		// A scan that was asked to quit reports nothing.
		if (isInterrupted()) {
			return;
		}
		// An empty status signals that no player was found.
		if (setting.packetList.size() == 0) {
			setting.ipc.setStatus("");
		} else {
			setting.ipc.setStatus("success");
		}
	}

	/**
	 * Queues a query command and closes the socket
	 */
	public void submitQuery(final String host) {
		commandQueue.offer(new QueryCommand(host));
		multicastSocket.close();
	}

	/**
	 * Terminates a query
	 */
	public void submitQuit() {
		commandQueue.offer(new QuitCommand());
		// interrupt does not unblock a socket read, so the socket is closed too, after the
		// interrupt, so that the woken loop sees it.
		interrupt();
		if (multicastSocket != null) {
			multicastSocket.close();
		}
	}

	public void closeMulticastSocket() {
		if (multicastSocket != null && !multicastSocket.isClosed()) {
			multicastSocket.close();
		}
	}

}
