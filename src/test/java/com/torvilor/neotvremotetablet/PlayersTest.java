/*
 * Covers how players are found, chosen and stored: the scan list in the Setting pane, the
 * Setting_Host list with Setting_AddToHost for adding and editing, auto-pairing from a Player
 * announcement, and the Settings pane variant. Hosts live in the Utils host-list and index
 * preferences, which tests seed first and read back afterwards to see what a tap saved or
 * selected. Scans and service restarts run off the test thread, so tests poll with
 * PlayerRule.waitFor or advance the main looper by set periods.
 */
package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Utils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	@Rule
	public PlayerRule player = new PlayerRule();

	/**
	 * A Hosts entry with just a name and an IP, for seeding the saved list.
	 */
	private static Hosts host(String name, String ip) {
		Hosts host = new Hosts();
		host.setHostName(name);
		host.setIpAddress(ip);
		return host;
	}

	/**
	 * Renders the row at a position and reads the name from whichever layout it uses: scan rows
	 * hold tvSelectPlayerName, saved-host rows hold tvSettingHostDevice.
	 */
	private static String name(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		TextView name = (TextView) row.findViewById(row.findViewById(R.id.tvSelectPlayerName) != null
				? R.id.tvSelectPlayerName : R.id.tvSettingHostDevice);
		return name.getText().toString();
	}

	@Test
	public void settingPaneListsFoundPlayersAndSwitchesToTheTappedOne() throws Exception {
		PlayerRule.saveHost(RuntimeEnvironment.getApplication(), "127.0.0.1");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Opening MainActivity started ServiceResponce for the saved host.
		assertEquals("127.0.0.1", app.getNextStartedService().getStringExtra("IP"));

		main.findViewById(R.id.manage_players_textView).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.managePlayer_layout).getVisibility());
		final ListView players = (ListView) main.findViewById(R.id.lvPlayerList);
		// SelectPlayerTest.answer runs again on every poll until the scan list has a row.
		PlayerRule.waitFor(() -> {
			SelectPlayerTest.answer("Kitchen XYZ789");
			return players.getAdapter().getCount() > 0;
		});
		// The row splits the announced "Kitchen XYZ789" into room and serial.
		assertEquals("NeoTV (Kitchen)\nSerial# XYZ789", name(players, 0));

		// The header is set to the failure text first, so the check below proves the tap itself
		// sets it back to Connected.
		main.tvHeader.setText("NeoTV not found");
		players.performItemClick(players.getAdapter().getView(0, null, players), 0, 0);
		assertEquals("Connected", main.tvHeader.getText().toString());
		assertEquals("127.0.0.2", Utils.getHostsList(main).get(Utils.getIndex(main)).getIpAddress());
		// The tap stops ServiceResponce; after 5 s of main-looper time it is started again with
		// the new IP.
		assertEquals(ServiceResponce.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("127.0.0.2", app.getNextStartedService().getStringExtra("IP"));

		// The scan thread is taken from the middle fragment's private netThread field before
		// leaving the pane.
		Thread scan = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentById(R.id.content_frame_middle), "netThread");
		// Switching to the gesture pane must end the scan within 5 s and leave no Wi-Fi lock held.
		main.imgHand.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		scan.join(5000);
		assertFalse("leaving the pane ends the scan", scan.isAlive());
		assertEquals(0, shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void settingHostListsAddsAndEditsSavedPlayers() throws Exception {
		// Two saved hosts with the second as current, so only row 1 shows the tick.
		Utils.saveHostListPref(RuntimeEnvironment.getApplication(), Arrays.asList(host("Living ABC123", "127.0.0.1"), host("Den DEF456", "127.0.0.3")));
		Utils.saveIndexPref(RuntimeEnvironment.getApplication(), 1);
		Setting_Host hosts = Robolectric.setupActivity(Setting_Host.class);
		ListView list = (ListView) hosts.findViewById(R.id.listSettingHostDevice);
		assertEquals("Den DEF456", name(list, 1));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgSettingsDeviceListTick).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgSettingsDeviceListTick).getVisibility());

		// Add opens Setting_AddToHost tagged SETTING_HOST_ADD; it is built from that intent so it
		// sees the tag.
		hosts.findViewById(R.id.llSettingsHostAdd).performClick();
		Intent add = shadowOf(hosts).getNextStartedActivity();
		assertEquals("SETTING_HOST_ADD", add.getStringExtra("FROM"));
		Setting_AddToHost addToHost = Robolectric.buildActivity(Setting_AddToHost.class, add).setup().get();
		((EditText) addToHost.findViewById(R.id.edAddToHostName)).setText("Bedroom GHI012");
		((EditText) addToHost.findViewById(R.id.edAddToHostIp)).setText("127.0.0.4");
		// Saving finishes the editor and appends the new host, which shows as the third row.
		addToHost.findViewById(R.id.btnAddToHostSave).performClick();
		assertTrue(addToHost.isFinishing());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Bedroom GHI012", name(list, 2));

		// Tapping a row opens the editor tagged SETTING_HOST, filled with that host's name.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent edit = shadowOf(hosts).getNextStartedActivity();
		assertEquals("SETTING_HOST", edit.getStringExtra("FROM"));
		Setting_AddToHost editHost = Robolectric.buildActivity(Setting_AddToHost.class, edit).setup().get();
		EditText editName = (EditText) editHost.findViewById(R.id.edAddToHostName);
		assertEquals("Living ABC123", editName.getText().toString());
		editName.setText("Lounge ABC123");
		// Renaming edits in place: the list still holds 3 hosts and row 0 keeps its IP.
		editHost.findViewById(R.id.btnAddToHostSave).performClick();
		assertEquals("Lounge ABC123", name(list, 0));
		List<Hosts> saved = Utils.getHostsList(hosts);
		assertEquals(3, saved.size());
		assertEquals("127.0.0.1", saved.get(0).getIpAddress());
	}

	@Test
	public void autoPairSavesTheAnnouncedPlayer() throws Exception {
		// The announcement is made before the screen opens, so auto-pair can find it.
		player.player.announce();
		Setting_Host hosts = Robolectric.setupActivity(Setting_Host.class);
		final ListView list = (ListView) hosts.findViewById(R.id.listSettingHostDevice);
		hosts.findViewById(R.id.llSettingsHostAutoPair).performClick();

		// Auto-pair ends with a Connected toast; the announced player becomes the current and only
		// saved host.
		PlayerRule.waitFor(() -> "Connected".equals(ShadowToast.getTextOfLatestToast()));
		List<Hosts> saved = Utils.getHostsList(hosts);
		assertEquals("Living ABC123", saved.get(Utils.getIndex(hosts)).getHostName());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Living ABC123", name(list, 0));
	}

	@Test
	public void settingsVariantListsAutoPairedPlayersOrTryAgain() throws Exception {
		PlayerRule.saveHost(RuntimeEnvironment.getApplication(), "127.0.0.1");
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Swaps in the Settings variant of the pane; the idle lets the commit run before its views
		// are used.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_middle, new Settings()).commit();
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.manage_players_textView).performClick();
		final TextView notFound = (TextView) main.findViewById(R.id.tvSelectPlayerNotFound);
		// With nothing announced, the scan shows the not-found view and the button reads Try
		// Again.
		PlayerRule.waitFor(() -> notFound.getVisibility() == View.VISIBLE);
		assertEquals("Try Again", ((TextView) main.findViewById(R.id.btnSelectPlayerRefresh)).getText().toString());

		// After an announcement, Refresh lists the player and the button text turns to Refresh.
		player.player.announce();
		main.findViewById(R.id.btnSelectPlayerRefresh).performClick();
		final ListView players = (ListView) main.findViewById(R.id.lvPlayerList);
		PlayerRule.waitFor(() -> players.getVisibility() == View.VISIBLE && players.getAdapter() != null);
		assertEquals("NeoTV (Living)\nSerial# ABC123", name(players, 0));
		assertEquals("Refresh", ((TextView) main.findViewById(R.id.btnSelectPlayerRefresh)).getText().toString());

		// Tapping the row saves it as the current host and closes the manage-players section.
		players.performItemClick(players.getAdapter().getView(0, null, players), 0, 0);
		assertEquals("Living ABC123", Utils.getHostsList(main).get(Utils.getIndex(main)).getHostName());
		assertFalse(main.findViewById(R.id.managePlayer_layout).getVisibility() == View.VISIBLE);

		// Write-settings is not denied here, so turning sound on writes the touch-sound setting as
		// 1.
		main.findViewById(R.id.sounds_vibration_textView).performClick();
		main.findViewById(R.id.tgBtnSound).performClick();
		assertEquals(1, PlayerRule.soundEffects(main));

		// Leaving the pane while a new scan runs must end with its progress indicator hidden.
		main.findViewById(R.id.manage_players_textView).performClick();
		final View progress = main.findViewById(R.id.progressDialogSelectPlayer);
		main.imgSetting.performClick();
		PlayerRule.waitFor(() -> progress.getVisibility() == View.GONE);
	}
}
