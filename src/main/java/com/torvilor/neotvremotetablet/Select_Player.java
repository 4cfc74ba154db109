/*
 * Discovers players on the local network, lists them and lets the user pick one. Each onResume
 * builds a fresh adapter and host list, then starts a MulticastThread given this activity.
 * IPCHandler turns setStatus, addPacket and error calls into messages that update the progress
 * bar, the not-found text and the list on the thread that created the handler. onPause and onStop
 * quit and drop the thread. Tapping a row saves listHosts and the row index to preferences and
 * opens MainActivity, while Refresh restarts discovery after one second.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.netlib.multicast.MulticastThread;
import com.torvilor.netlib.multicast.PacketListAdapter;
import com.torvilor.utility.InternetAvalibility;
import com.torvilor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class Select_Player extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button				btnRefresh, btnManually;
	private ImageButton			imgBtnBack;
	private TextView			tvNeoTVNotFound;
	private TextView			tvHeader;
	public ProgressBar			progressBar;
	private Dialog				dialog;
	private ListView			lvPlayers;
	private Bundle				bundle;
	private InternetAvalibility	internetAvalibility;
	/**
	 * Broadcast action for connectivity changes; onResume registers a new receiver for it and
	 * onPause unregisters that receiver.
	 */
	private static final String ACTION	= "android.net.conn.CONNECTIVITY_CHANGE";

	// for sound
	private SoundPool			soundPool;
	private int					soundID;
	/**
	 * Set by the load-complete listener; Play stays silent until the click sample has loaded.
	 */
	boolean						loaded	= false;

	/** For multicast */
	public IPCHandler			ipc		= new IPCHandler();

	private MulticastThread		multiCastThread;
	private PacketListAdapter	packetListAdapter;

	/**
	 * Host addresses appended in addPacket on the caller's thread; setMulticastData replaces it on
	 * each discovery start.
	 */
	public ArrayList<String>	packetList;
	/**
	 * Hosts in the same order as the list rows, so a row position is also an index here.
	 */
	private List<Hosts>			listHosts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_player);

		bundle = getIntent().getExtras();

		initViews();

		onClickListeners();

		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				loaded = true;
			}
		});
		soundID = soundPool.load(this, R.raw.click, 1);

	}

	/**
	 * Both lists and the adapter are replaced before the new thread starts, so rows from an
	 * earlier run never mix with the new ones. Called from onResume and from the delayed refresh.
	 */
	public void setMulticastData() {

		packetList = new ArrayList<String>();
		listHosts = new ArrayList<Hosts>();
		packetListAdapter = new PacketListAdapter(this);
		lvPlayers.setAdapter(packetListAdapter);
		if (multiCastThread != null) {
			Log.e("Select_Player", "netThread should be null!");
			// A thread that is still held is asked to quit, so that only one discovery thread
			// runs.
			multiCastThread.submitQuit();
		}

		multiCastThread = new MulticastThread(this);
		multiCastThread.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		setMulticastData();
		// A new receiver is made on each resume because onPause unregisters the previous one;
		// these two calls must stay paired.
		internetAvalibility = new InternetAvalibility();
		IntentFilter filter = new IntentFilter(ACTION);
		registerReceiver(internetAvalibility, filter);

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (multiCastThread != null) {
			Log.e("TAG", "netThread should be null!");
			multiCastThread.submitQuit();
		}
		// Clearing the field makes the pending refresh runnable return early and lets
		// setMulticastData skip the quit.
		multiCastThread = null;
		unregisterReceiver(internetAvalibility);
	}

	protected void onStop() {
		super.onStop();
		if (multiCastThread != null) {
			Log.e("TAG", "netThread should be null!");
			multiCastThread.submitQuit();
		}
		// After onPause the field is already null, so this mostly does nothing.
		multiCastThread = null;

	}

	private void onClickListeners() {

		btnRefresh.setOnClickListener(this);
		btnManually.setOnClickListener(this);
		lvPlayers.setOnItemClickListener(this);
		imgBtnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		soundVibrate();

		switch (v.getId()) {

		case R.id.imgBtnSelectPlayersBack:
			finish();
			break;

		case R.id.btnSelectPlayerRefresh:
			tvNeoTVNotFound.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			clearMem();
			// restart discovery after a short delay
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Left within the second: onPause has quit discovery and onResume starts it.
					if (multiCastThread == null)
						return;
					int count = listHosts.size();
					if (count != 0)
						listHosts.clear();
					
					try {
						// setMulticastData creates a new listHosts anyway and quits the running
						// thread before starting another, and then the query for SERVICE_TYPE is
						// sent.
						setMulticastData();
						multiCastThread.submitQuery(Utils.SERVICE_TYPE);
					} catch (Exception e) {
						// A failed restart is only logged; the progress bar stays visible.
						Log.w("Select_Player", e.getMessage(), e);
					}
				}
			}, 1000);
			break;

		case R.id.btnSelectPlayerConnectManually:
			startActivity(new Intent(this, Connect_Manually.class));
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		// Only id 0 is handled: it builds an untitled scanning dialog and shows it here.
		case 0:
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.scanning_dialog);

			dialog.show();
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * The row position is saved as an index into listHosts. It picks the right host only while
	 * rows and listHosts are appended in the same order, as MSG_ADD_PACKET does.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {

		soundVibrate();
		// The whole host list and the tapped position are both saved, so MainActivity can take the
		// selected host from the pair.
		Utils.saveHostListPref(this, listHosts);
		Utils.saveIndexPref(this, position);
		Intent intent = new Intent(this, com.torvilor.neotvremotetablet.MainActivity.class);

		startActivity(intent);
	}

	/**
	 * Volume is the current music volume over its maximum, used for both channels; for example, 6
	 * of 15 plays at 0.4.
	 */
	private void Play(String fileName) {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;
		if (loaded) {
			soundPool.play(soundID, volume, volume, 1, 0, 1.0f);
			Log.e("Test", "Played sound");
		}
	}

	/**
	 * Vibrates 50 ms when vibration feedback is on. When sound feedback is off, it switches off the
	 * system-wide sound effects, where this app may write them.
	 */
	private void soundVibrate() {

		Vibrator vibe = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		if (Utils.getFeedbackVibrate(this)) {
			vibe.vibrate(50);
		} else {
			// A zero-length vibration is requested when vibration feedback is off.
			vibe.vibrate(0);
		}

		if (Utils.getFeedbackSound(this)) {
			Play("click.mp3");
		} else {

			Utils.setSoundEffects(this, false);

		}

	}

	/**
	 * For Multicast
	 */

	// For Ui Thread
	public class IPCHandler extends Handler {

		// Define textual constants for message codes that this UI understands
		private static final int	MSG_SET_STATUS		= 1;
		private static final int	MSG_ADD_PACKET		= 2;
		private static final int	MSG_ERROR			= 3;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// packetListAdapter is never cleared, so it is null only before setMulticastData first
			// runs.
			if (packetListAdapter == null) {
				// discard messages sent between Activity destruction
				Log.w("TAG", "dropping incoming message: " + msg);
				return;
			}

			// Dispatch on the message verb
			switch (msg.what) {
			case MSG_SET_STATUS:
				progressBar.setVisibility(View.GONE);
				String status = (String) msg.obj;

				// The progress bar hides on any status, and anything but "success" also shows the
				// not-found text; status must be non-null.
				if (!status.equals("success")) {
					tvNeoTVNotFound.setVisibility(View.VISIBLE);
				}

				break;

			case MSG_ADD_PACKET:
				// The same host goes to the adapter and to listHosts in one step, which keeps row
				// positions and list indexes aligned.
				packetListAdapter.addPacket((Hosts) msg.obj);
				listHosts.add((Hosts) msg.obj);
				break;
			case MSG_ERROR:
				// Errors only show the not-found text; the progress bar is left as it is.
				tvNeoTVNotFound.setVisibility(View.VISIBLE);
				break;
			default:
				Log.w("TAG", "unknown activity message code: " + msg);
			}
		}

		public void setStatus(String status) {
			// The message targets ipc, so it is handled on ipc's thread whatever thread calls
			// this.
			sendMessage(Message.obtain(ipc, MSG_SET_STATUS, status));
		}

		/**
		 * The adapter and listHosts are updated through the message queue; packetList, which the
		 * discovery thread reads, is appended directly on the calling thread. packet.src must be
		 * non-null.
		 */
		public void addPacket(final Hosts packet) {
			sendMessage(Message.obtain(ipc, MSG_ADD_PACKET, packet));

			packetList.add(packet.src.getHostAddress());
		}

		public void error(Throwable throwable) {
			sendMessage(Message.obtain(ipc, MSG_ERROR, throwable));
		}
	}

	private void initViews() {

		lvPlayers = (ListView) findViewById(R.id.lvPlayerList);
		btnRefresh = (Button) findViewById(R.id.btnSelectPlayerRefresh);
		btnManually = (Button) findViewById(R.id.btnSelectPlayerConnectManually);
		tvNeoTVNotFound = (TextView) findViewById(R.id.tvSelectPlayerNotFound);
		tvHeader = (TextView) findViewById(R.id.tvSelectPlayerHeader);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnSelectPlayersBack);
		progressBar = (ProgressBar) findViewById(R.id.progressDialogSelectPlayer);
		// The not-found text also shows by itself whenever the adapter is empty.
		lvPlayers.setEmptyView(tvNeoTVNotFound);

		// The launching intent must carry a FROM extra; only "Manage Players" shows the back
		// button.
		if (bundle.getString("FROM").equals("Manage Players")) {
			tvHeader.setText("Manage Players");
			btnRefresh.setText("Refresh");
			imgBtnBack.setVisibility(View.VISIBLE);
		} else {
			tvHeader.setText("Select Player");
			btnRefresh.setText("Refresh");
			imgBtnBack.setVisibility(View.GONE);

		}

	}

	/**
	 * Walks the running processes that ActivityManager reports; a null list does nothing, and only
	 * a process named with the app's package prefix is acted on.
	 */
	public void clearMem() {
		ActivityManager amgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> list = amgr
				.getRunningAppProcesses();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

				String[] pkgList = apinfo.pkgList;

				if (apinfo.processName.startsWith("com.torvilor.neotvremotehd")) {
					// only the first package of the first matching process is killed
					for (int j = 0; j < pkgList.length; j++) {
						amgr.killBackgroundProcesses(pkgList[j]);
						return;
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool is released before clearMem runs.
		soundPool.release();
		clearMem();
	}

}
