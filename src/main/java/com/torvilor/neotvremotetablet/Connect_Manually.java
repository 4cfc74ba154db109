/*
 * Reads a typed address and, when it is not empty, replaces the whole saved host list with a
 * single player named by that address, selects it as index 0 and opens MainActivity.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a player's address, saves it as the current player and opens the remote.
 */
public class Connect_Manually extends Activity implements View.OnClickListener {

	private EditText edIpAddress;
	private Button btnConnect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_manually);

		edIpAddress = (EditText) findViewById(R.id.edConnectManuallyIp);
		btnConnect = (Button) findViewById(R.id.btnConnectManually);
		btnConnect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Surrounding spaces are dropped, so a field of blanks counts as empty and only shows the
		// toast.
		String ip = edIpAddress.getText().toString().trim();
		if (ip.length() == 0) {
			Toast.makeText(this, "Please enter the IP address of your player.", Toast.LENGTH_SHORT).show();
			return;
		}
		Hosts host = new Hosts();
		host.setHostName(ip);
		host.setIpAddress(ip);
		List<Hosts> hosts = new ArrayList<Hosts>();
		hosts.add(host);
		Utils.saveHostListPref(this, hosts);
		Utils.saveIndexPref(this, 0);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this screen, so Back from the remote does not return here.
		finish();
	}
}
