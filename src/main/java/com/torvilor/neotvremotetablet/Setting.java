/*
 * Settings screen fragment with three collapsible sections: player management, sound and vibration
 * feedback, and version info. Opening the player section shows a progress bar and starts a
 * MulticastThreadSetting built with this fragment. The IPCHandler in ipc turns setStatus,
 * addPacket and error calls into messages handled on its looper. Those messages update the list
 * adapter, listHosts and the not-found text. Tapping a row saves listHosts and the row position
 * through Utils, then restarts ServiceResponce with that host's IP. The feedback toggles persist
 * their state through Utils, and onPause and onStop quit the discovery thread.
 */
package com.torvilor.neotvremotetablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.torvilor.netlib.multicast.MulticastThreadSetting;
import com.torvilor.netlib.multicast.PacketListAdapter;
import com.torvilor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Setting extends Fragment implements AdapterView.OnItemClickListener{
	
	private LinearLayout manageLayout,soundVibLayout,versionLayout;
	private TextView managePlayerTV,soundVibrationTV,versionTV;
	private ListView lv;
	private Button btnRefresh,btnManually;
	private TextView tvNeoTVNotFound;
	private SelectPlayerAdapter adapter;
	private NeoTVApplication app;
	private ProgressBar pbar;
	/**
	 * Rows are appended here in the same order as listAdapter, so a clicked row position indexes
	 * the matching host; setMulticastData replaces it with an empty list.
	 */
	private List<Hosts> listHosts;
	/**
	 * At most one discovery thread is referenced at a time; setMulticastData, onPause and onStop
	 * each call submitQuit on the old one before dropping it.
	 */
	private MulticastThreadSetting netThread;
	private PacketListAdapter listAdapter;
	private ToggleButton tgVibration,tgSound;
	public ArrayList<String> packetList;
	/**
	 * Kept from onAttach and used where a Context must outlive the click, as in the delayed
	 * service restart in onItemClick.
	 */
	private MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = ((MainActivity) activity);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
			 View view = inflater.inflate(R.layout.setting_fragment, container, false);
		
		app = (NeoTVApplication) getActivity().getApplication();
		
		managePlayerTV = (TextView) view.findViewById(R.id.manage_players_textView);
		soundVibrationTV = (TextView) view.findViewById(R.id.sounds_vibration_textView);
		versionTV = (TextView) view.findViewById(R.id.versions_textView);
		
		manageLayout = (LinearLayout) view.findViewById(R.id.managePlayer_layout);
		soundVibLayout = (LinearLayout) view.findViewById(R.id.sound_vib_layout);
		versionLayout = (LinearLayout) view.findViewById(R.id.version_layout);
		
		lv = (ListView) view.findViewById(R.id.lvPlayerList);
		btnRefresh = (Button) view.findViewById(R.id.btnSelectPlayerRefresh);
		btnManually = (Button) view.findViewById(R.id.btnSelectPlayerConnectManually);
		tvNeoTVNotFound = (TextView) view.findViewById(R.id.tvSelectPlayerNotFound);
		pbar = (ProgressBar) view.findViewById(R.id.progressDialogSelectPlayer);
		tgVibration = (ToggleButton) view.findViewById(R.id.tgBtnVibration);
		tgSound = (ToggleButton) view.findViewById(R.id.tgBtnSound);
		
	
		// Both toggles start from the saved feedback preferences, so they show the last stored
		// choice each time the view is created.
		if(Utils.getFeedbackVibrate(getActivity()))
			tgVibration.setChecked(true);
		else 
			tgVibration.setChecked(false);
		
		if(Utils.getFeedbackSound(getActivity()))
			tgSound.setChecked(true);
		else
			tgSound.setChecked(false);
		
		// The row with id versions_layout is hidden when the device reports no vibrator, so the
		// toggle is not offered there.
		RelativeLayout vibrationLayout = (RelativeLayout) view.findViewById(R.id.versions_layout);
		String vs = Context.VIBRATOR_SERVICE;
		 if (vs != null) {
			 Vibrator mVibrator = (Vibrator )getActivity().getSystemService(vs);
			 boolean isVibrator=mVibrator.hasVibrator();
			 if(!isVibrator){
				 vibrationLayout.setVisibility(View.GONE);
			 }
		 }
		
		// All headers, buttons and toggles share one listener that dispatches on the view id.
		managePlayerTV.setOnClickListener(clickListener);
		soundVibrationTV.setOnClickListener(clickListener);
		versionTV.setOnClickListener(clickListener);
		
		btnRefresh.setOnClickListener(clickListener);
		btnManually.setOnClickListener(clickListener);
		tgVibration.setOnClickListener(clickListener);
		tgSound.setOnClickListener(clickListener);
		lv.setOnItemClickListener(this);
		
		return view;		
	}
	
	
	/**
	 * Every click first plays the activity's sound or vibration feedback, then acts on the clicked
	 * view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			((MainActivity) getActivity()).soundVibrate();
			
			switch (v.getId()) {
			case R.id.manage_players_textView:
				
				// Each header works as an accordion: tapping an open section collapses everything,
				// and tapping a closed one collapses the others before opening it, so at most one
				// section is open.
				if(manageLayout.getVisibility() == View.VISIBLE)
				{
					collapseAll();
				}else{
					collapseAll();
					// The progress bar stays visible until a status message arrives in IPCHandler
					// or the section is collapsed.
					pbar.setVisibility(View.VISIBLE);
					setMulticastData();
					manageLayout.setVisibility(View.VISIBLE);
					managePlayerTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clipboard, 0, R.drawable.arrow_setting_down, 0);
				}
				break;
				
			case R.id.sounds_vibration_textView:
				
				if(soundVibLayout.getVisibility() == View.VISIBLE)
				{
					collapseAll();
				}
				else{
					collapseAll();
					soundVibLayout.setVisibility(View.VISIBLE);
					soundVibrationTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.speaker, 0, R.drawable.arrow_setting_down, 0);
				}
				
				break;
				
			case R.id.versions_textView:
				
				if(versionLayout.getVisibility() == View.VISIBLE)
				{
					collapseAll();
				}
				else{
					collapseAll();
					versionLayout.setVisibility(View.VISIBLE);
					versionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, R.drawable.arrow_setting_down, 0);
				}
				
				break;
				
			case R.id.btnSelectPlayerRefresh:
					
					   tvNeoTVNotFound.setVisibility(View.GONE);
					   pbar.setVisibility(View.VISIBLE);
					   clearMem();
					   // After 1000 ms the runnable clears listHosts, rebuilds lists, adapter and
					   // thread with setMulticastData, and submits a query for Utils.SERVICE_TYPE;
					   // any exception is logged and not rethrown.
					   new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(listHosts.size() != 0)
								listHosts.clear();
							try{
								setMulticastData();
								 netThread.submitQuery(Utils.SERVICE_TYPE);
							}catch(Exception e){
								Log.w("Select_Player", e.getMessage(), e) ;
							}
						}
					}, 1000);
				
				break;
			case R.id.btnSelectPlayerConnectManually:
				
					startActivity(new Intent(getActivity(), Connect_Manually.class));
				
				break;
			
			case R.id.tgBtnSound:
	
				// The toggle's new checked state is applied with setSoundEffects and also saved,
				// so the choice holds across launches.
				boolean onSound = ((ToggleButton) v).isChecked();
				Utils.setSoundEffects(getActivity(), onSound);
				Utils.saveFeedbackSound(getActivity(),onSound);
				break;
			
			case R.id.tgBtnVibration:
				
				Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				boolean on = ((ToggleButton) v).isChecked();
				// Turning vibration on gives a 50 ms pulse as confirmation before the preference
				// is saved.
				if(on)
					vibe.vibrate(50);
				else
					vibe.vibrate(0);
				Utils.saveFeedbackVibrate(getActivity(),on);
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Hides all three sections and the progress bar, and resets each header's trailing icon to
	 * arrow_setting.
	 */
	private void collapseAll() {
	
		manageLayout.setVisibility(View.GONE);
		pbar.setVisibility(View.GONE);
		soundVibLayout.setVisibility(View.GONE);
		versionLayout.setVisibility(View.GONE);
		
		managePlayerTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clipboard, 0, R.drawable.arrow_setting, 0);
		soundVibrationTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.speaker, 0, R.drawable.arrow_setting, 0);
		versionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, R.drawable.arrow_setting, 0);
		
	}
	/**
	 * Starts a fresh discovery round: new empty lists and adapter, so row positions restart at 0,
	 * then a new thread that receives this fragment.
	 */
	public void setMulticastData()
	{
		packetList = new ArrayList<String>();
		listHosts = new ArrayList<Hosts>();
		listAdapter = new PacketListAdapter(mainActivity);
		lv.setAdapter(listAdapter);
		 // The previous thread is told to quit before its reference is overwritten.
		 if(netThread != null)
		 {
			 Log.e("Select_Player", "netThread should be null!");
			 netThread.submitQuit();
		 }
		 netThread = new MulticastThreadSetting(mainActivity, this);
		 netThread.start();
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onPause() {
		super.onPause();
		 // Quitting and nulling the thread here means setMulticastData finds no leftover thread
		 // when the section is opened again.
		 if(netThread != null)
		 {
			 Log.e("TAG", "netThread should be null!");
			 netThread.submitQuit();
		 }
		 netThread = null;
	}
	@Override
	public void onStop() {
		super.onStop();
		 if(netThread != null)
		 {
			 Log.e("TAG", "netThread should be null!");
			 netThread.submitQuit();
		 }
		 netThread = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		((MainActivity) getActivity()).soundVibrate();
		// The host list and position are saved first because the lines below read the IP back
		// through getHostsList and getIndex. For example, tapping row 2 saves index 2, and the IP
		// read is that of listHosts.get(2).
		Utils.saveHostListPref(getActivity(), listHosts);
		Utils.saveIndexPref(getActivity(), position);
		
		{
			app.getContext().tvHeader.setText("Connected");
			collapseAll();
			pbar.setVisibility(View.GONE);
			// ServiceResponce is stopped now and started again 5000 ms later with the selected IP
			// as the "IP" extra.
			getActivity().stopService(new Intent(getActivity(), ServiceResponce.class));
			 String ip_1_setting = Utils.getHostsList(getActivity()).get(Utils.getIndex(getActivity())).getIpAddress();
		       Log.i("ServiceResponce","IP_1_setting "+ip_1_setting);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					Intent intentServiceResponce= new Intent(mainActivity, ServiceResponce.class);
					intentServiceResponce.putExtra("IP", Utils.getHostsList(mainActivity).get(Utils.getIndex(mainActivity)).getIpAddress());
					mainActivity.startService(intentServiceResponce);
				}
			}, 5000);
		}
			
	}
/**
 * Scans running processes for a name starting with the given prefix and calls
 * killBackgroundProcesses on that process's first package; a null process list does nothing.
 */
public void clearMem(){
	
	android.app.ActivityManager amgr = (android.app.ActivityManager) mainActivity.getSystemService(Activity.ACTIVITY_SERVICE);
	
	List<ActivityManager.RunningAppProcessInfo> list = amgr.getRunningAppProcesses();
	if(list!=null){
		for(int i=0;i<list.size(); i++){

				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
	
				String[] pkgList = apinfo.pkgList;
	
				if(apinfo.processName.startsWith("com.torvilor.neotvremotehd")){
	
					// only the first package of the first matching process is killed
					if(pkgList.length > 0){
						amgr.killBackgroundProcesses(pkgList[0]);
						return;
					}
				}
			}
		}
	}

/**
 * A Handler built with the no-argument constructor delivers messages on the looper of the thread
 * that creates the fragment.
 */
public IPCHandler ipc = new IPCHandler();
		
		public class IPCHandler extends Handler {
		        private static final int MSG_SET_STATUS = 0x01;
		        private static final int MSG_ADD_PACKET = 0x02;
				private static final int MSG_ERROR = 0x03;
		


		        @Override
		        public void handleMessage(Message message) {
		            super.handleMessage(message);

		            // Messages that arrive before setMulticastData has created an adapter are
		            // logged and discarded.
		            if (listAdapter == null) {
		                Log.w("TAG", "dropping incoming message: " + message);
		                return;
		            }

		            switch (message.what) {
		           
					case MSG_SET_STATUS:
		            	// Any status message hides the progress bar; a status other than "success"
		            	// ends handling there.
		            	pbar.setVisibility(View.GONE);
		                String status = (String) message.obj;
		                if(!status.equals("success"))
		                {
		                	break;
		                }
		                // a successful status falls through to the packet handling
		                
		            case IPCHandler.MSG_ADD_PACKET:
		                try
		                {
		                	 listAdapter.addPacket((Hosts) message.obj);
		                	 listHosts.add((Hosts) message.obj);
		                }catch(Exception e)
		                {
		                	Log.e("IPCHandler MSG_ADD_PACKET", e.getMessage());
		                }
		                break;
		          
		            case IPCHandler.MSG_ERROR:
		            	// An error only reveals the not-found text; the Throwable sent as obj is
		            	// not read.
		            	tvNeoTVNotFound.setVisibility(View.VISIBLE);
		                break;
		           
		            default:
		                Log.w("TAG", "unknown activity message code: " + message);
		            }
				}
				
		        /**
		         * Wraps the status string as the message obj so handleMessage can compare it to
		         * "success".
		         */
		        public void setStatus(String status) {
		            sendMessage(Message.obtain(ipc, MSG_SET_STATUS, status));
		        }
		        
		        /**
		         * Runs on the caller's thread. listHosts is appended with the list rows on the
		         * main thread, in arrival order, and onItemClick relies on its positions
		         * matching the list rows.
		         */
		        public void addPacket(Hosts packet) {
		            sendMessage(Message.obtain(ipc, MSG_ADD_PACKET, packet));
		            packetList.add(packet.src.getHostAddress());
		        }

		        /**
		         * Posts MSG_ERROR so the not-found text is shown by handleMessage on the handler's
		         * looper.
		         */
		        public void error(Throwable t) {
		            sendMessage(Message.obtain(ipc, MSG_ERROR, t));
		        }

		    }
}
