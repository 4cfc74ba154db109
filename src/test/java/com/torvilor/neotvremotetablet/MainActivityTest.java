package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.widget.FacebookDialog;
import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Constants;
import com.torvilor.utility.Utils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Player;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A new Player is started before each test and stopped after it; tests read its log through
	 * player.player.log().
	 */
	@Rule
	public PlayerRule player = new PlayerRule();

	private MainActivity main;

	@Before
	public void setUp() {
		// Saved before setupActivity, so the activity built next finds the Player's address as its
		// current host.
		PlayerRule.saveHost(RuntimeEnvironment.getApplication(), "127.0.0.1");
		main = Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * Whatever fragment fills the middle pane; header icon clicks swap it, and tests wait on its
	 * type.
	 */
	private Object middle() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame_middle);
	}

	/**
	 * Resource id the shadow recorded when the drawable was created, which tells a selected icon
	 * from a plain one.
	 */
	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Same check as resId, but for a view's background, looked up by id in the given activity.
	 */
	private static int background(int id, Activity activity) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Counts exact matches in the log, so repeated commands such as gesture steps can be counted,
	 * which contains() cannot do.
	 */
	private int count(String command) {
		return Collections.frequency(player.player.log(), command);
	}

	@Test
	public void headerIconsSwitchTheMiddlePane() throws Exception {
		// At start the middle pane is Setting, its icon is selected, and the header reads
		// Connected because the Player is up.
		assertTrue(middle() instanceof Setting);
		assertEquals(R.drawable.setting_selected, resId(main.imgSetting));
		assertEquals("Connected", main.tvHeader.getText().toString());

		main.imgHand.performClick();
		// The fragment swap runs on the main looper, so waitFor idles it until the pane changes;
		// selecting one icon resets the others to their plain drawables.
		PlayerRule.waitFor(() -> middle() instanceof GestureFragment);
		assertEquals(R.drawable.hand_selected, resId(main.imgHand));
		assertEquals(R.drawable.tv, resId(main.imgChannel));

		main.imgChannel.performClick();
		PlayerRule.waitFor(() -> middle() instanceof Favourite_MyChannels_Details);
		assertEquals(R.drawable.tv_selected, resId(main.imgChannel));
		assertEquals(R.drawable.hand, resId(main.imgHand));

		main.imgSetting.performClick();
		PlayerRule.waitFor(() -> middle() instanceof Setting);
		assertEquals(R.drawable.setting_selected, resId(main.imgSetting));
	}

	@Test
	public void keypadSendsEachActionCode() throws Exception {
		View keypad = main.findViewById(R.id.content_frame_right);
		// Tag action_i maps to CHANNEL_COMMAND_ACTION[i]; each click must show in the log as
		// "Action <code>" before the next button is tried.
		for (int i = 0; i < Constants.CHANNEL_COMMAND_ACTION.length; i++) {
			keypad.findViewWithTag("action_" + i).performClick();
			player.waitForCommand("Action " + Constants.CHANNEL_COMMAND_ACTION[i]);
		}
	}

	@Test
	public void keypadLabelsFollowTheActionOrderAndTheUrlNamesTheCommand() {
		// Expected content descriptions for action_0 to action_17 in order, paired by index with
		// the Constants each array slot must hold, so the two arrays pin the tag-to-command
		// mapping.
		String[] labels = {"\u25B2", "\u25C0", "OK", "\u25B6", "\u25BC", "Back", "Menu", "Home", "Rew", "Pause", "Fwd", "Skip -", "Stop", "Skip +", "Red", "Green", "Yellow", "Blue"};
		short[] codes = {Constants.CHANNEL_COMMAND_UP, Constants.CHANNEL_COMMAND_LEFT, Constants.CHANNEL_COMMAND_SELECT,
				Constants.CHANNEL_COMMAND_RIGHT, Constants.CHANNEL_COMMAND_DOWN, Constants.CHANNEL_COMMAND_BACK,
				Constants.CHANNEL_COMMAND_MENU, Constants.CHANNEL_COMMAND_HOME, Constants.CHANNEL_COMMAND_REVERSE,
				Constants.CHANNEL_COMMAND_PAUSE, Constants.CHANNEL_COMMAND_FORWARD, Constants.CHANNEL_COMMAND_SKIP_MINUS,
				Constants.CHANNEL_COMMAND_STOP, Constants.CHANNEL_COMMAND_SKIP_PLUS, Constants.CHANNEL_COMMAND_RED_KEY,
				Constants.CHANNEL_COMMAND_GREEN_KEY, Constants.CHANNEL_COMMAND_YELLOW_KEY, Constants.CHANNEL_COMMAND_BLUE_KEY};
		View keypad = main.findViewById(R.id.content_frame_right);
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], keypad.findViewWithTag("action_" + i).getContentDescription().toString());
			assertEquals(codes[i], Constants.CHANNEL_COMMAND_ACTION[i]);
		}
		// The URL is built from the host, port 8080, the xbmcCmds/xbmcHttp path and "command="
		// followed by the command with its argument in parentheses.
		assertEquals("http://localhost:8080/xbmcCmds/xbmcHttp?command=PlayFile(Netflix)",
				Constants.xbmcRequestURL("localhost", "PlayFile", "Netflix"));
	}

	@Test
	public void savedIndexPicksTheHostForEveryCommand() throws Exception {
		Hosts elsewhere = new Hosts();
		elsewhere.setIpAddress("127.0.0.3");
		Utils.saveHostListPref(main, Arrays.asList(elsewhere, Utils.getHostsList(main).get(0)));
		Utils.saveIndexPref(main, 1);
		View keypad = main.findViewById(R.id.content_frame_right);
		keypad.findViewWithTag("action_5").performClick();
		// action_5 is BACK in the table above; its code reaching the Player shows the command went
		// to the host at the saved index.
		player.waitForCommand("Action 10");

		Utils.saveIndexPref(main, 0);
		keypad.findViewWithTag("action_6").performClick();
		PlayerRule.waitFor(() -> main.tvHeader.getText().toString().equals("NeoTV Not Found"));
		assertFalse(player.player.log().contains("Action 19"));
	}

	@Test
	public void aSavedIndexWithNoPlayerFailsCommandsAndStopsCleanly() {
		// A second activity is built while main still lives, so both share the same saved prefs.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		// The saved list still holds one host, so index 1 points past its end.
		Utils.saveIndexPref(main, 1);
		// A key press with no host at the index must not throw; it only sets the failure text in
		// the header.
		second.get().onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertEquals("NeoTV Not Found", second.get().tvHeader.getText().toString());
		// Walks the full lifecycle to destroy, so teardown must also cope with the out-of-range
		// index.
		second.pause().stop().restart().resume().pause().stop().destroy();
	}

	/**
	 * One single-pointer event with the given down time, event time and pad-local coordinates,
	 * meta state 0.
	 */
	private static void touch(View pad, int action, long down, long at, float x, float y) {
		pad.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	@Test
	public void gesturePadSendsSwipesDiagonalsAndDoubleTap() throws Exception {
		main.imgHand.performClick();
		PlayerRule.waitFor(() -> middle() instanceof GestureFragment);
		View pad = main.findViewById(R.id.relGestureMainLayout);
		// Base time for the events; each later gesture adds 1000 ms, so each gesture's down time
		// lies well apart from the one before.
		long t = SystemClock.uptimeMillis();

		// Rightward drag along y=300: at 95 px of travel nothing has fired and right_6 is plain,
		// at 105 px one "Action 2" is sent and right_6 turns selected.
		touch(pad, MotionEvent.ACTION_DOWN, t, t, 100, 300);
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 20, 195, 300);
		assertEquals(R.drawable.right_6, background(R.id.imgGestureRight6, main));
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 40, 205, 300);
		PlayerRule.waitFor(() -> count("Action 2") == 1);
		assertEquals(R.drawable.right_6_sel, background(R.id.imgGestureRight6, main));
		assertEquals(R.drawable.right_5, background(R.id.imgGestureRight5, main));

		// Second step: still plain at 150 px, fired at 160 px, bringing "Action 2" to 2 and
		// selecting right_5.
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 60, 250, 300);
		assertEquals(R.drawable.right_5, background(R.id.imgGestureRight5, main));
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 80, 260, 300);
		PlayerRule.waitFor(() -> count("Action 2") == 2);
		assertEquals(R.drawable.right_5_sel, background(R.id.imgGestureRight5, main));

		// Lifting the finger resets every highlighted arrow to its plain drawable.
		touch(pad, MotionEvent.ACTION_UP, t, t + 100, 260, 300);
		assertEquals(R.drawable.right_6, background(R.id.imgGestureRight6, main));
		assertEquals(R.drawable.right_5, background(R.id.imgGestureRight5, main));

		t += 1000;
		// Up-right diagonal from (100,400) to (220,180), dx +120 and dy -220: expects one more
		// "Action 2" (total 3) plus the first "Action 3", with up_6 selected and left_6 plain.
		touch(pad, MotionEvent.ACTION_DOWN, t, t, 100, 400);
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 20, 220, 180);
		PlayerRule.waitFor(() -> count("Action 2") == 3 && count("Action 3") == 1);
		assertEquals(R.drawable.up_6_sel, background(R.id.imgGestureUp6, main));
		assertEquals(R.drawable.left_6, background(R.id.imgGestureLeft6, main));
		touch(pad, MotionEvent.ACTION_UP, t, t + 40, 220, 180);

		t += 1000;
		// Up-left diagonal from (300,400) to (180,230), dx -120 and dy -170: one "Action 1" and a
		// second "Action 3", lighting both up_6 and left_6.
		touch(pad, MotionEvent.ACTION_DOWN, t, t, 300, 400);
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 20, 180, 230);
		PlayerRule.waitFor(() -> count("Action 1") == 1 && count("Action 3") == 2);
		assertEquals(R.drawable.up_6_sel, background(R.id.imgGestureUp6, main));
		assertEquals(R.drawable.left_6_sel, background(R.id.imgGestureLeft6, main));
		touch(pad, MotionEvent.ACTION_UP, t, t + 40, 180, 230);

		t += 1000;
		// Down-right drag in two moves to (280,320), dx +180 and dy +220 in all: two steps each
		// way, so "Action 2" reaches 5 and "Action 4" reaches 2, lighting right_5 and down_5.
		touch(pad, MotionEvent.ACTION_DOWN, t, t, 100, 100);
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 20, 220, 260);
		touch(pad, MotionEvent.ACTION_MOVE, t, t + 40, 280, 320);
		PlayerRule.waitFor(() -> count("Action 2") == 5 && count("Action 4") == 2);
		assertEquals(R.drawable.right_5_sel, background(R.id.imgGestureRight5, main));
		assertEquals(R.drawable.down_5_sel, background(R.id.imgGestureDown5, main));
		touch(pad, MotionEvent.ACTION_UP, t, t + 60, 280, 320);

		t += 1000;
		// Two taps 150 ms apart, the second with a 1 px move, must make one "Action 7"; the
		// one-second sleep checks that no second one follows late.
		touch(pad, MotionEvent.ACTION_DOWN, t, t, 150, 150);
		touch(pad, MotionEvent.ACTION_UP, t, t + 50, 150, 150);
		touch(pad, MotionEvent.ACTION_DOWN, t + 150, t + 150, 150, 150);
		touch(pad, MotionEvent.ACTION_MOVE, t + 150, t + 170, 151, 150);
		touch(pad, MotionEvent.ACTION_UP, t + 150, t + 200, 151, 150);
		player.waitForCommand("Action 7");
		Thread.sleep(1000);
		assertEquals(1, count("Action 7"));
	}

	@Test
	public void keyboardOpensAndSendsKeys() throws Exception {
		// The keyboard button must bring up the soft input.
		main.imgBtnKeyboard.performClick();
		InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Key-up events go to the Player as SendKey with the code the app derives, one code for A
		// and one for DEL.
		main.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		player.waitForCommand("SendKey 61793");
		main.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		player.waitForCommand("SendKey 61704");
	}

	@Test
	public void feedbackTogglesAreSavedAndObeyed() throws Exception {
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		View keypad = main.findViewById(R.id.content_frame_right);
		// Both toggles start off: a keypad click vibrates for 0 ms and, with write-settings
		// denied, the touch-sound setting stays unwritten at -1.
		PlayerRule.denyWriteSettings(main);
		keypad.findViewWithTag("action_0").performClick();
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		assertEquals(-1, PlayerRule.soundEffects(main));

		// The toggles only show once the sound and vibration section is opened; clicking them
		// saves both preferences.
		main.findViewById(R.id.sounds_vibration_textView).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.sound_vib_layout).getVisibility());
		main.findViewById(R.id.tgBtnVibration).performClick();
		main.findViewById(R.id.tgBtnSound).performClick();
		assertTrue(Utils.getFeedbackVibrate(main));
		assertTrue(Utils.getFeedbackSound(main));

		keypad.findViewWithTag("action_1").performClick();
		// With vibration on, one keypad click vibrates for 50 ms.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		// Opening the version section closes the sound section, and a second click closes it
		// again, so at most one section is open.
		main.findViewById(R.id.versions_textView).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.version_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sound_vib_layout).getVisibility());
		main.findViewById(R.id.versions_textView).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.version_layout).getVisibility());

		// Reselecting the settings pane rebuilds it, and the toggles come back checked from the
		// saved preferences.
		main.imgSetting.performClick();
		PlayerRule.waitFor(() -> ((ToggleButton) main.findViewById(R.id.tgBtnVibration)).isChecked());
		assertTrue(((ToggleButton) main.findViewById(R.id.tgBtnSound)).isChecked());
	}

	@Test
	public void headerFollowsThePlayersAvailability() throws Exception {
		// MainActivity started ServiceResponce with the saved host as the IP extra; the test runs
		// that service itself through a ServiceController.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("127.0.0.1", started.getStringExtra("IP"));
		ServiceController<ServiceResponce> service = Robolectric.buildService(ServiceResponce.class, started).create().startCommand(0, 1);
		try {
			// The service's polling reaches the Player as "GetSystemInfo 714".
			player.waitForCommand("GetSystemInfo 714");
			// The polling thread is read from the service's private field; a second startCommand
			// must end it within 5 s, so only one polls at a time.
			Thread first = ReflectionHelpers.getField(service.get(), "thread");
			service.startCommand(0, 2);
			first.join(5000);
			assertFalse("one polling thread at a time", first.isAlive());
			// With the Player stopped, polling fails: the header reads "NeoTV not found" and an
			// alert is shown.
			player.player.stop();
			PlayerRule.waitFor(() -> main.tvHeader.getText().toString().equals("NeoTV not found"));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			// After dismissal, 2.5 s more of failed polling and a last looper idle must not show
			// the alert again.
			alert.dismiss();
			Thread.sleep(2500);
			PlayerRule.waitFor(() -> true);
			assertFalse("shown once per outage", alert.isShowing());

			// A new Player on the same address makes polling succeed, and the header returns to
			// Connected.
			player.player = new Player("Living ABC123", PlayerRule.ADDRESS, new java.io.File("stubs"));
			PlayerRule.waitFor(() -> main.tvHeader.getText().toString().equals("Connected"));
		} finally {
			// The service is destroyed even when an assertion fails, so its polling does not carry
			// on past the test.
			service.destroy();
		}
	}

	@Test
	public void shareNeedsTheFacebookAppAndReportsAPost() throws Exception {
		// Without the Facebook package installed, Share only shows a toast asking for it.
		main.imgShare.performClick();
		assertEquals("Please install new Facebook App on your device.", ShadowToast.getTextOfLatestToast());

		// Registering a package under FACEBOOK_PACKAGE makes Share start an activity for result
		// aimed at that package.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = FacebookDialog.FACEBOOK_PACKAGE;
		shadowOf(main.getPackageManager()).installPackage(facebook);
		main.imgShare.performClick();
		Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FacebookDialog.FACEBOOK_PACKAGE, share.getPackage());
		assertEquals("NETGEAR NeoTV Streaming Players", share.getStringExtra("name"));

		// A result whose completion gesture is "post" must bring up the success toast.
		shadowOf(main).receiveResult(share, Activity.RESULT_OK,
				new Intent().putExtra(FacebookDialog.EXTRA_COMPLETION_GESTURE, "post"));
		assertEquals("Successfully posted on facebook..", ShadowToast.getTextOfLatestToast());
	}
}
