package com.torvilor.netlib.multicast;

import android.net.wifi.WifiManager;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotetablet.Select_Player;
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
 * <code>MulticastThread</code> implements thread for multicast socket. This
 * receives multicast answers while sending multicast question.
 * 
 */
public class MulticastThread extends Thread {
	private Select_Player activity;
	private static final int BUFFER_SIZE = 4096;

	private MulticastSocket multicastSocket;
	/**
	 * The discovery loop runs for 30000 ms, which is 30 s from its start.
	 */
	private long _timeoutMs = 30000;

	/**
	 * Command queue.
	 */
	private Queue<Command> commandQueue = new ConcurrentLinkedQueue<Command>();

	private NetworkInterface networkInterface;
	private InetAddress groupAddress;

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

 
	public MulticastThread(final Select_Player selectPlayer) {
		super("net");
		activity = selectPlayer;

		netUtil = new NetUtil(activity);
	}

	private void openSocket() throws IOException {
		multicastSocket = new MulticastSocket(MDNS_PORT);
		multicastSocket.setTimeToLive(2);
		// Lets this socket share port 5353 with other mDNS listeners on the device.
		multicastSocket.setReuseAddress(true);
		multicastSocket.setNetworkInterface(networkInterface);

		multicastSocket.joinGroup(groupAddress);
	}

	@Override
	public void run() {

		final Set<InetAddress> localAddresses = NetUtil.getLocalAddresses();
		WifiManager.MulticastLock lock = null;
		try {
			networkInterface = netUtil.getFirstWifiOrEthernetInterface();

			if (networkInterface == null) {
				throw new IOException("Your WiFi is not enabled.");
			}

			groupAddress = InetAddress.getByAddress(MDNS_ADDR);
			// Android's Wi-Fi driver filters multicast packets unless a multicast lock is held. It is
			// held until the scan ends.
			lock = netUtil.getWifiManager().createMulticastLock("unmote");
			lock.acquire();

			openSocket();
		} catch (IOException ex) {
			// Any setup failure reports its status and ends the thread without scanning.
			if (lock != null) {
				lock.release();
			}
			activity.ipc.setStatus("cannot initialize network.");
			activity.ipc.error(ex);
			return;
		}

		final byte buffer[] = new byte[BUFFER_SIZE];
		final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
		final long start = System.currentTimeMillis();

		// Each pass re-sends the query and then waits for one answer, until the 30 s window ends or
		// submitQuit interrupts the thread. A failed send or receive leaves no answer to read; a
		// socket that submitQuery closed is opened again for the next pass.
		while (System.currentTimeMillis() < start + _timeoutMs && !isInterrupted()) {
			// Clears bytes left over from the previous answer.
			Arrays.fill(buffer, (byte) 0);

			try {
				if (multicastSocket.isClosed()) {
					openSocket();
				}

				final byte outgoingPayload[] = new DNSMessage(
						Utils.SERVICE_TYPE).serialize();

				final DatagramPacket outgoing = new DatagramPacket(
						outgoingPayload, outgoingPayload.length, InetAddress
								.getByAddress(MDNS_ADDR), MDNS_PORT);

				multicastSocket.send(outgoing);
				multicastSocket.receive(response);
			} catch (IOException ioex) {
				continue;
			}
			final DNSMessage message;

			if (localAddresses.contains(response.getAddress())) {
				// Skip our own answers
				continue;
			}

			try {

				
				message = new DNSMessage(response.getData(), response
						.getOffset(), response.getLength());
				
			} catch (Exception ex) {
				activity.ipc.error(ex);
				continue;
			}

			if (response != null && multicastSocket != null) {
				Hosts mResponseDevice = new Hosts(response, multicastSocket);

				// Answers are matched by their text form. There must be more than three lines, the
				// second-last must name the service, and the last line becomes the description.
				String strArray[] = message.toString().split("\n");

				// The first match is added while the list is empty. Later matches are added only
				// if packetList does not already contain the sender's address string.
				if ((strArray.length > 3)
						&& (activity.packetList.size() == 0)
						&& (strArray[strArray.length - 2].trim().equals("_xbmc-web._tcp.local"))) {
					mResponseDevice.description = strArray[strArray.length - 1];

					activity.ipc.addPacket(mResponseDevice);
				} else if ((strArray.length > 3)
						&& (!activity.packetList.contains(mResponseDevice.src.getHostAddress()))
						&& (strArray[strArray.length - 2].trim().equals("_xbmc-web._tcp.local"))) {
					mResponseDevice.description = strArray[strArray.length - 1];
					activity.ipc.addPacket(mResponseDevice);
				}
			}

		}

		lock.release();
		closeMulticastSocket();
		// A scan that was asked to quit reports nothing.
		if (isInterrupted()) {
			return;
		}
		// An empty status means nothing was found.
		if (activity.packetList.size() == 0) {
			activity.ipc.setStatus("");
		} else {
			activity.ipc.setStatus("success");
		}
	}

	/**
	 * Queues a query command and closes the socket
	 */
	public void submitQuery(final String host) {
		commandQueue.offer(new QueryCommand(host));
		// Closing the socket makes a blocked receive fail.
		multicastSocket.close();
	}

	/**
	 * Terminates a query
	 */
	public void submitQuit() {
		commandQueue.offer(new QuitCommand());
		// interrupt alone does not wake a thread blocked on a socket read, so the socket is closed
		// too, after the interrupt, so that the woken loop sees it.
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
