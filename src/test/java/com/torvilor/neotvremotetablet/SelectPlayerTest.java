package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.InternetAvalibility;
import com.torvilor.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SelectPlayerTest {

	/**
	 * An mDNS answer to the PTR question for _xbmc-web._tcp.local: the record's name is spelled
	 * out once, and the instance name points back at it (a compressed name).
	 */
	public static byte[] reply(String instance) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 12-byte DNS header: id 0, flags 0x8400 marking an authoritative response, no
		// questions, one answer and no other records.
		out.write(new byte[] {0, 0, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 0});
		// The answer's name as length-prefixed labels starting at offset 12, right after the
		// header, which is where the final pointer refers back to.
		for (String label : new String[] {"_xbmc-web", "_tcp", "local"}) {
			out.write(label.length());
			out.write(label.getBytes("UTF-8"));
		}
		// Root terminator, type 12 (PTR), class 1 (IN), a TTL of 120 seconds, the data length,
		// then the instance label's length byte. The data is that byte, the instance and a 2-byte
		// pointer, so "Living ABC123" (13 chars) gives 13 + 3 = 16. Both lengths count chars,
		// which equal UTF-8 bytes only for ASCII names.
		out.write(new byte[] {0, 0, 12, 0, 1, 0, 0, 0, 120, 0, (byte) (instance.length() + 3), (byte) instance.length()});
		out.write(instance.getBytes("UTF-8"));
		// The top bits 0xC0 mark a compression pointer to offset 12, so the target reads as the
		// instance followed by _xbmc-web._tcp.local.
		out.write(new byte[] {(byte) 0xC0, 12});
		return out.toByteArray();
	}

	/** Sends the answer from 127.0.0.2, an address that is not one of this device's own. */
	static void answer(String instance) throws Exception {
		byte[] bytes = reply(instance);
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 5353));
		}
	}

	@Test
	public void answeringPlayerIsListedAndTapSavesIt() throws Exception {
		ActivityController<Select_Player> controller = Robolectric.buildActivity(Select_Player.class,
				new Intent().putExtra("FROM", "LANDING")).setup();
		Select_Player select = controller.get();
		final ListView players = (ListView) select.findViewById(R.id.lvPlayerList);
		assertEquals("Select Player", ((TextView) select.findViewById(R.id.tvSelectPlayerHeader)).getText().toString());

		// Each check sends another answer, so the test does not depend on the scan's socket
		// already listening when the first one goes out.
		PlayerRule.waitFor(() -> {
			answer("Living ABC123");
			return players.getAdapter().getCount() > 0;
		});
		View row = players.getAdapter().getView(0, null, players);
		String shown = ((TextView) row.findViewById(R.id.tvSelectPlayerName)).getText().toString();
		// The instance "Living ABC123" is shown split at its space: the first word as the room in
		// brackets, the rest as the serial.
		assertEquals("NeoTV (Living)\nSerial# ABC123", shown);

		// The tap is made with system-settings writes denied, and must still save the player and
		// start MainActivity as checked below.
		PlayerRule.denyWriteSettings(select);
		players.performItemClick(row, 0, 0);
		assertEquals(-1, PlayerRule.soundEffects(select));

		List<Hosts> saved = Utils.getHostsList(select);
		assertEquals("Living ABC123", saved.get(Utils.getIndex(select)).getHostName());
		assertEquals("127.0.0.2", saved.get(Utils.getIndex(select)).getIpAddress());
		// The host list is a JSON array stored under HOST_LIST, and getIndex selects the entry
		// that was tapped.
		assertEquals("[{\"hostName\":\"Living ABC123\",\"ipAddress\":\"127.0.0.2\"}]",
				select.getSharedPreferences("NEOTV_PREF", 0).getString("HOST_LIST", null));
		assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

		// A broadcast with EXTRA_NO_CONNECTIVITY set must raise an alert dialog; one without it
		// must dismiss it.
		select.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		PlayerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());

		select.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		PlayerRule.waitFor(() -> !first.isShowing());
		select.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// A second loss of connection must show a new dialog object, not re-show the dismissed
		// one.
		PlayerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		select.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		PlayerRule.waitFor(() -> true);
		assertFalse(InternetAvalibility.isConnectionAvailable);

		// The scan thread is read through its field name before pausing; join waits at most 5000
		// ms for it to end.
		Thread scan = ReflectionHelpers.getField(select, "multiCastThread");
		controller.pause();
		scan.join(5000);
		assertFalse("a quit ends the scan", scan.isAlive());
		assertEquals(0, shadowOf((WifiManager) select.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void refreshRescansAndNotFoundShowsWhenNoneAnswers() throws Exception {
		final Select_Player select = Robolectric.buildActivity(Select_Player.class,
				new Intent().putExtra("FROM", "Manage Players")).setup().get();
		select.findViewById(R.id.btnSelectPlayerRefresh).performClick();
		final TextView notFound = (TextView) select.findViewById(R.id.tvSelectPlayerNotFound);
		assertEquals(View.GONE, notFound.getVisibility());

		// Nothing answers here, and the test expects the rescan to give up within this 31-second
		// real-time wait, hiding the progress bar and showing the not-found label.
		Thread.sleep(31000);
		PlayerRule.waitFor(() -> notFound.getVisibility() == View.VISIBLE
				&& select.progressBar.getVisibility() == View.GONE);
	}

	@Test
	public void connectManuallySavesTheAddressAndRefusesAnEmptyOne() {
		Connect_Manually connect = Robolectric.setupActivity(Connect_Manually.class);
		Button btnConnect = (Button) connect.findViewById(R.id.btnConnectManually);
		btnConnect.performClick();
		assertEquals("Please enter the IP address of your player.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(connect).getNextStartedActivity());

		((EditText) connect.findViewById(R.id.edConnectManuallyIp)).setText(" 127.0.0.1 ");
		btnConnect.performClick();

		assertEquals("[{\"hostName\":\"127.0.0.1\",\"ipAddress\":\"127.0.0.1\"}]",
				connect.getSharedPreferences("NEOTV_PREF", 0).getString("HOST_LIST", null));
		assertEquals(0, Utils.getIndex(connect));
		Intent next = shadowOf(connect).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
