/*
 * Loads the saved host list, picks the entry to edit or appends a blank one, and on Save writes
 * both fields into that entry, stores the whole list and refreshes Setting_Host's list if it
 * exists.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Utils;

import java.util.List;

/**
 * Adds a player to the saved list (FROM "SETTING_HOST_ADD") or edits the saved player at INDEX
 * (FROM "SETTING_HOST").
 */
public class Setting_AddToHost extends Activity implements View.OnClickListener {

	private EditText edHostName, edIpAddress;
	private Button btnSave;
	private List<Hosts> hosts;
	private Hosts host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_addtohost);

		edHostName = (EditText) findViewById(R.id.edAddToHostName);
		edIpAddress = (EditText) findViewById(R.id.edAddToHostIp);
		btnSave = (Button) findViewById(R.id.btnAddToHostSave);
		btnSave.setOnClickListener(this);

		hosts = Utils.getHostsList(this);
		if ("SETTING_HOST".equals(getIntent().getStringExtra("FROM"))) {
			// The host is the list's own element, so editing it changes the list onClick saves; a
			// missing INDEX means 0, and an index past the end throws.
			host = hosts.get(getIntent().getIntExtra("INDEX", 0));
			edHostName.setText(host.getHostName());
			edIpAddress.setText(host.getIpAddress());
		} else {
			host = new Hosts();
			// Appended before any input, but only in memory, so leaving without Save stores
			// nothing.
			hosts.add(host);
		}
	}

	@Override
	public void onClick(View v) {
		host.setHostName(edHostName.getText().toString().trim());
		host.setIpAddress(edIpAddress.getText().toString().trim());
		Utils.saveHostListPref(this, hosts);
		if (Setting_Host.adapter != null) {
			Setting_Host.adapter.clear();
			Setting_Host.adapter.addAll(hosts);
		}
		finish();
	}
}
