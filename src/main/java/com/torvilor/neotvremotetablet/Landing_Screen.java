/*
 * Shows the first screen, warns in a dialog when Wi-Fi is switched off, and on the continue button
 * opens Select_Player and closes itself. onCreate starts loading a click sample into a SoundPool,
 * and its load listener sets loaded. Play only sounds once that flag is set, so a tap before
 * loading finishes gives no click. Each click's vibration and sound follow the feedback settings
 * read through Utils.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Utils;

public class Landing_Screen extends Activity implements View.OnClickListener {
	private Button btnContinue;
	/** Sound **/
	private SoundPool soundPool;
	private int soundID;
	boolean loaded = false;
	int loopVal = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_screen);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Only when Wi-Fi is switched off. WifiConnected then picks which of the two messages is
		// shown.
		if (!wifi.isWifiEnabled()) {
			if (!WifiConnected()){
				showAlertDialog("Please enable Wi-fi!");
			} else {
				showAlertDialog("Please check Wi-Fi connection.");	
			}
		}

		initViews();
		onClickListeners();
		// Initialize SoundPool
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundID = soundPool.load(this, R.raw.click, 1);

		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Opens the gate in Play. Until this runs, clicks can vibrate but make no sound.
				loaded = true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool and its loaded sample once the activity is gone.
		soundPool.release();
	}

	private void onClickListeners() {
		btnContinue.setOnClickListener(this);
	}

	private void initViews() {
		btnContinue = (Button) findViewById(R.id.btnLandingContinue);
	}

	public void onClick(View v) {
		soundVibrate();
		switch (v.getId()) {
		case R.id.btnLandingContinue:
			Intent intent = new Intent(this, Select_Player.class);
			intent.putExtra("FROM", "LANDING");
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from the next screen does
			// not return here.
			finish();
			break;

		default:
			break;
		}
	}
	public void showAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("NeoTV");
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public boolean WifiConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// No Wi-Fi network info, or one that is not connected, counts as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/** Sound **/
	private void Play(String fileName) {

		AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales playback to the current music volume, e.g. level 5 of a maximum 15 plays at about
		// 0.33 on both channels.
		float volume = actualVolume / maxVolume;

		if (loaded) {
			soundPool.play(soundID, volume, volume, 1, loopVal, 1f);
			// loopVal is the loop count just used. Resetting it to 0 makes the next play run once.
			loopVal = 0;
			Log.e("Test", "Played sound");
		}
	}
	
	/**
	 * Sound vibration.
	 */
	private void soundVibrate() {
		
		/** Sound **/
		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (Utils.getFeedbackVibrate(this)) {
			vibe.vibrate(50);
		} else {
			vibe.vibrate(0);
		}

		if (Utils.getFeedbackSound(this)) {
			Play("click.mp3");
		} else {
			// Switches off the device-wide sound effects where this app may write them; the sound
			// toggle switches them back on.
			Utils.setSoundEffects(this, false);
		}
	}
}
