/*
 * Builds a settings screen with three sections that expand and collapse: player management, sound
 * and vibration, and version. One click listener handles every button and toggle by view id.
 * Opening the player section, or pressing Refresh, starts a host discovery through
 * setListViewData, which fills listHosts and the list adapter on the UI thread. Tapping a player
 * row saves the host list and the chosen index through Utils, interrupts the latest discovery
 * thread and sets the header to "Connected". Opening any section first calls collapseAll, so the
 * other sections close.
 */
package com.torvilor.neotvremotetablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvilor.adapter.SelectPlayerAdapter;
import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.AutoPairing;
import com.torvilor.utility.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class Settings extends Fragment implements AdapterView.OnItemClickListener {
	private TextView managePlayerTV, soundVibrationTV, versionTV;

	private LinearLayout manageLayout, soundVibLayout, versionLayout;
	private NeoTVApplication application;
	private Button btnRefresh, btnManually;

	/**
	 * Stays null until the first discovery finishes. onItemClick saves the whole list, and the row
	 * position indexes into it.
	 */
	private List<Hosts> listHosts;

	private ListView lvPlayers;

	private ProgressBar progressBar;

	/**
	 * Holds only the most recently started discovery thread, which is the one onItemClick
	 * interrupts.
	 */
	private Thread gettingHostThread;

	private ToggleButton tgVibration, tgSound;
	private TextView tvNeoTVNotFound;

	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.setting_fragment, container,
				false);

		application = (NeoTVApplication) getActivity().getApplication();

		managePlayerTV = (TextView) view
				.findViewById(R.id.manage_players_textView);
		soundVibrationTV = (TextView) view
				.findViewById(R.id.sounds_vibration_textView);
		versionTV = (TextView) view.findViewById(R.id.versions_textView);
		manageLayout = (LinearLayout) view.findViewById(R.id.managePlayer_layout);
		soundVibLayout = (LinearLayout) view.findViewById(R.id.sound_vib_layout);
		versionLayout = (LinearLayout) view.findViewById(R.id.version_layout);
		lvPlayers = (ListView) view.findViewById(R.id.lvPlayerList);
		btnRefresh = (Button) view.findViewById(R.id.btnSelectPlayerRefresh);
		btnManually = (Button) view
				.findViewById(R.id.btnSelectPlayerConnectManually);
		tvNeoTVNotFound = (TextView) view
				.findViewById(R.id.tvSelectPlayerNotFound);
		progressBar = (ProgressBar) view
				.findViewById(R.id.progressDialogSelectPlayer);

		tgVibration = (ToggleButton) view.findViewById(R.id.tgBtnVibration);
		tgSound = (ToggleButton) view.findViewById(R.id.tgBtnSound);

		// The toggles start from the stored feedback preferences, so they match what Utils saved
		// on earlier visits.
		if (Utils.getFeedbackVibrate(getActivity())) {
			tgVibration.setChecked(true);
		} else {
			tgVibration.setChecked(false);
		}

		if (Utils.getFeedbackSound(getActivity())) {
			tgSound.setChecked(true);
		} else {
			tgSound.setChecked(false);
		}

		// The layout with id versions_layout is hidden when the device reports no vibrator, so the
		// vibration toggle cannot be used there.
		RelativeLayout vibrationLayout = (RelativeLayout) view
				.findViewById(R.id.versions_layout);

		String VIBRATOR_SERVICE = Context.VIBRATOR_SERVICE;
		if (VIBRATOR_SERVICE != null) {
			Vibrator mVibrator = (Vibrator) getActivity()
					.getSystemService(VIBRATOR_SERVICE);
			boolean isVibrator = mVibrator.hasVibrator();
			if (!isVibrator) {
				vibrationLayout.setVisibility(View.GONE);
			}
		}

		managePlayerTV.setOnClickListener(clickListener);
		soundVibrationTV.setOnClickListener(clickListener);
		versionTV.setOnClickListener(clickListener);
		btnRefresh.setOnClickListener(clickListener);
		btnManually.setOnClickListener(clickListener);
		tgVibration.setOnClickListener(clickListener);
		tgSound.setOnClickListener(clickListener);

		lvPlayers.setOnItemClickListener(this);

		return view;
	}

	/**
	 * A new adapter is created for each non-empty discovery result, so this stays null until one
	 * is found.
	 */
	private SelectPlayerAdapter adapter;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSelectPlayerRefresh:
				progressBar.setVisibility(View.VISIBLE);
				// setListViewData returns at once, so notifyDataSetChanged redraws the current
				// adapter with the old list. The new result arrives later with its own adapter.
				if (listHosts != null && listHosts.size() != 0) {
					setListViewData();
					adapter.notifyDataSetChanged();
				} else {
					setListViewData();
				}

				break;

			case R.id.btnSelectPlayerConnectManually:
				startActivity(new Intent(getActivity(), Connect_Manually.class));
				break;

			case R.id.tgBtnVibration:

				Vibrator vibe = (Vibrator) getActivity().getSystemService(
						Context.VIBRATOR_SERVICE);

				boolean on = ((ToggleButton) v).isChecked();

				// Switching vibration on gives a 50 ms buzz as feedback. In both cases the new
				// state is then stored.
				if (on) {
					vibe.vibrate(50);
				} else
					vibe.vibrate(0);

				Utils.saveFeedbackVibrate(getActivity(), on);
				break;

			case R.id.tgBtnSound:
				boolean onSound = ((ToggleButton) v).isChecked();

				// The sound choice takes effect at once through Utils.setSoundEffects and is also
				// saved, so onCreateView restores it next time.
				Utils.setSoundEffects(getActivity(), onSound);

				Utils.saveFeedbackSound(getActivity(), onSound);
				break;

			case R.id.manage_players_textView:
				// Clicking the header of an open section closes everything. Otherwise all sections
				// close, then this one opens and its arrow points down.
				if (manageLayout.getVisibility() == View.VISIBLE) {
					collapseAll();
				} else {
					collapseAll();
					// Each time the player section opens, it runs a fresh discovery instead of
					// reusing listHosts.
					progressBar.setVisibility(View.VISIBLE);
					setListViewData();
					manageLayout.setVisibility(View.VISIBLE);
					managePlayerTV
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.clipboard,
									0,
									R.drawable.arrow_setting_down,
									0);
				}
				break;

			case R.id.sounds_vibration_textView:
				if (soundVibLayout.getVisibility() == View.VISIBLE) {
					collapseAll();
				} else {
					collapseAll();
					soundVibLayout.setVisibility(View.VISIBLE);
					soundVibrationTV
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.speaker,
									0,
									R.drawable.arrow_setting_down,
									0);
				}
				break;

			case R.id.versions_textView:
				if (versionLayout.getVisibility() == View.VISIBLE) {
					collapseAll();
				} else {
					collapseAll();
					versionLayout.setVisibility(View.VISIBLE);
					versionTV
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.info,
									0,
									R.drawable.arrow_setting_down,
									0);
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Hides all three sections and resets every header to its right-pointing arrow. The section
	 * handlers call this before opening one.
	 */
	private void collapseAll() {
		manageLayout.setVisibility(View.GONE);
		soundVibLayout.setVisibility(View.GONE);
		versionLayout.setVisibility(View.GONE);

		managePlayerTV
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.clipboard,
						0,
						R.drawable.arrow_setting,
						0);
		soundVibrationTV
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.speaker,
						0,
						R.drawable.arrow_setting,
						0);
		versionTV
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.info,
						0,
						R.drawable.arrow_setting,
						0);
	}

	/**
	 * Runs AutoPairing.setUp on a new thread, then updates the list on the UI thread. Each call
	 * replaces gettingHostThread but does not stop earlier threads, so whichever finishes last
	 * sets listHosts, together with the adapter that shows it. An empty result hides the list,
	 * shows the not-found text and relabels the button "Try Again". The activity is kept, as the
	 * fragment may be left before discovery ends.
	 */
	private void setListViewData() {

		progressBar.setVisibility(View.VISIBLE);
		final Activity activity = getActivity();
		final AutoPairing auto = new AutoPairing(activity);
		gettingHostThread = new Thread(new Runnable() {

			@Override
			public void run() {
				final List<Hosts> found = auto.setUp();

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// listHosts and adapter are set only here on the UI thread, so the click
						// handlers that read them run on the same thread.
						listHosts = found;
						progressBar.setVisibility(View.GONE);

						// With no hosts found, the list is hidden, the not-found text is shown and
						// the button offers another attempt.
						if (listHosts.size() == 0) {
							lvPlayers.setVisibility(View.GONE);
							tvNeoTVNotFound.setVisibility(View.VISIBLE);
							btnRefresh.setText("Try Again");
						} else {

							lvPlayers.setVisibility(View.VISIBLE);
							tvNeoTVNotFound.setVisibility(View.GONE);

							adapter = new SelectPlayerAdapter(activity,
									listHosts);
							lvPlayers.setAdapter(adapter);
							btnRefresh.setText("Refresh");
						}
					}
				});

			}
		});

		gettingHostThread.start();
	}

	// Saves the chosen player and marks it as connected
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The full list and the row position are stored together, so the chosen host can be found
		// again by index into the saved list.
		Utils.saveHostListPref(getActivity(), listHosts);
		Utils.saveIndexPref(getActivity(), position);

		// Only the thread in gettingHostThread is interrupted. Threads started by earlier calls
		// get no signal.
		gettingHostThread.interrupt();

		// The header text reached through the application object is set to Connected, then all
		// sections close.
		application.getContext().tvHeader.setText("Connected");
		collapseAll();
	}
}
