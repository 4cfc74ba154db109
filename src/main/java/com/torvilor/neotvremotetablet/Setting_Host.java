/*
 * Activity listing the saved hosts returned by Utils.getHostsList in a DevicesListAdapter. A row
 * tap opens Setting_AddToHost with FROM set to SETTING_HOST and INDEX set to the row position. The
 * add row opens the same screen with FROM set to SETTING_HOST_ADD and no index. The auto-pair row
 * runs AutoPairing, and the back button finishes the activity.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvilor.adapter.DevicesListAdapter;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.AutoPairing;
import com.torvilor.utility.Utils;

public class Setting_Host extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout llAutoPair, llAddNewDevice,llDeviceName;
	private ImageButton imgBtnBack;
	private ListView devicesList;
	/**
	 * Static, so it holds the adapter of the most recently created instance and can be reached
	 * without one.
	 */
	public static DevicesListAdapter adapter;
	MainActivity act;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_host);

		// Views must be bound before listeners are attached, since onClickListeners uses the
		// fields set in initViews.
		initViews();
		onClickListeners();

	}

	private void onClickListeners() {

		llAddNewDevice.setOnClickListener(this);
		llAutoPair.setOnClickListener(this);
		devicesList.setOnItemClickListener(this);
		imgBtnBack.setOnClickListener(this);
	}

	private void initViews() {
		
		llAutoPair = (LinearLayout) findViewById(R.id.llSettingsHostAutoPair);
		
		llAddNewDevice = (LinearLayout) findViewById(R.id.llSettingsHostAdd);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnSettingHostBack);
		
		devicesList = (ListView) findViewById(R.id.listSettingHostDevice);
		adapter = new DevicesListAdapter(this, R.layout.devices_list_row);
		// Rows are added in saved order, so a row position equals the host's index in the stored
		// list, which the INDEX extra relies on.
		for (int i = 0; i < Utils.getHostsList(this).size(); i++) {
			adapter.add(Utils.getHostsList(this).get(i));
		}
		devicesList.setAdapter(adapter);
	}

	
	@Override
	public void onClick(View v) {

		Intent intent;
		// Dispatches on the clicked view's id; the two FROM values tell Setting_AddToHost whether
		// it is adding a new host or editing an existing one.
		switch (v.getId()) {
		case R.id.llSettingsHostAutoPair:
			AutoPairing pairing = new AutoPairing(this);
			pairing.autoPairing();
			break;

		case R.id.llSettingsHostAdd:

			intent = new Intent(this, Setting_AddToHost.class);
			intent.putExtra("FROM", "SETTING_HOST_ADD");
			startActivity(intent);
			break;
		case R.id.imgBtnSettingHostBack:
			finish();
			break;
		case R.id.tvSettingHostDevice:
			intent = new Intent(this, Setting_AddToHost.class);
			intent.putExtra("FROM", "SETTING_HOST");
			startActivity(intent);
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		Intent intent = new Intent(this, Setting_AddToHost.class);
		intent.putExtra("FROM", "SETTING_HOST");
		intent.putExtra("INDEX", position);
		startActivity(intent);
	}	

}
