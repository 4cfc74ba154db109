package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public PlayerRule player = new PlayerRule();

	private MainActivity main;

	@Before
	public void setUp() {
		PlayerRule.saveHost(RuntimeEnvironment.getApplication(), "127.0.0.1");
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void keypadSendsEachActionCode() throws Exception {
		View keypad = main.findViewById(R.id.content_frame_right);
		for (int i = 0; i < Constants.CHANNEL_COMMAND_ACTION.length; i++) {
			keypad.findViewWithTag("action_" + i).performClick();
			player.waitForCommand("Action " + Constants.CHANNEL_COMMAND_ACTION[i]);
		}
	}

	@Test
	public void myChannelsListsPopularChannels() throws Exception {
		player.waitForCommand("GetDirectory Most Popular/");
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		PlayerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(7, list.getAdapter().getCount());
	}
}
