/*
 * Drives the landing activity under Robolectric: with the right to write system settings taken
 * away, tapping Continue must start Select_Player tagged FROM=LANDING and must leave the device
 * touch-sound setting unwritten.
 */
package com.torvilor.neotvremotetablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.torvilor.neotvremotehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingScreenTest {

	@Test
	public void continueOpensSelectPlayerFromLanding() {
		Landing_Screen landing = Robolectric.setupActivity(Landing_Screen.class);
		// Taken away before the click, so the click's handler meets a denied write-settings right.
		PlayerRule.denyWriteSettings(landing);
		Button btnContinue = (Button) landing.findViewById(R.id.btnLandingContinue);
		assertEquals("Continue", btnContinue.getText().toString());

		btnContinue.performClick();
		// soundEffects returns -1 only while nothing has written the setting, so this shows the
		// click wrote nothing.
		assertEquals(-1, PlayerRule.soundEffects(landing));

		Intent next = shadowOf(landing).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(Select_Player.class.getName(), next.getComponent().getClassName());
		assertEquals("LANDING", next.getStringExtra("FROM"));
	}
}
