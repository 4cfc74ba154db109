package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.torvilor.entity.Hosts;
import com.torvilor.utility.Utils;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import standin.Player;

/**
 * Runs the player stand-in on port 8080 of 127.0.0.1 for a test, saved as the current player.
 */
public class PlayerRule extends ExternalResource {

	/** Port 8080 of this machine's loopback address 127.0.0.1 alone. */
	public static final InetSocketAddress ADDRESS = new InetSocketAddress("127.0.0.1", 8080);

	public Player player;

	@Override
	protected void before() throws Throwable {
		player = new Player("Living ABC123", PlayerRule.ADDRESS, new File("stubs"));
	}

	@Override
	protected void after() {
		try {
			player.stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void saveHost(Context context, String ip) {
		Hosts host = new Hosts();
		host.setHostName("Living ABC123");
		host.setIpAddress(ip);
		Utils.saveHostListPref(context, Collections.singletonList(host));
		Utils.saveIndexPref(context, 0);
	}

	/** Takes the app's right to write system settings, as a device does until the user gives it. */
	public static void denyWriteSettings(Context context) {
		shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
	}

	/** The device's touch-sound setting, or -1 while nothing has written it. */
	public static int soundEffects(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1);
	}

	/** Runs the main looper until the condition holds, for at most 40 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Waits until the player has logged the command, e.g. "Action 3". */
	public void waitForCommand(final String command) throws Exception {
		waitFor(() -> player.log().contains(command));
	}
}
