/*
 * Runs a background poll that asks the saved host for system info once a second and broadcasts
 * whether it answered. Each start command stops any running poll thread and starts a new one. The
 * host is read from the saved host list and index on every pass. Each result goes out as a
 * NOTIFICATION broadcast with an isAvail boolean, and onDestroy stops the thread.
 */
package com.torvilor.neotvremotetablet;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.torvilor.utility.Constants;
import com.torvilor.utility.Utils;

public class ServiceResponce extends Service {
	
	/**
	 * Loop flag: cleared to stop the poll, and set true again by each new thread when it starts.
	 */
	private boolean interruptBoolean;
	/**
	 * Volatile so that a running loop sees its thread == this test fail once the field is replaced
	 * or cleared.
	 */
	private volatile Thread thread;
	private String ip;
	private boolean isConnectionAvail; 
	public static final String NOTIFICATION = "service.receiver";

	/**
	 * class for interacting with the main interface of the service.
	 */
	private final IBinder mBinder = new MyBinder();

	/**
	 * Class used for the client Binder.
	 */
	public class MyBinder extends Binder {
		ServiceResponce getService() {
			// Return this instance so clients can call public methods
			return ServiceResponce.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The intent must carry an IP extra.
		ip = intent.getExtras().getString("IP");
		
		if (thread != null) {
			if (thread.isAlive()) {
				try {
					interruptBoolean = false;
					 thread.interrupt();

				} catch (Exception e) {
					
				} finally {
					thread = null;
				}
			}
		}

		thread = new Thread() {
			public void run() {
				super.run();

				interruptBoolean = true;

				// poll the selected host once a second and broadcast its availability, until a
				// later start command or onDestroy replaces this thread
				while (interruptBoolean && thread == this) {
					String ip_RUN = "";
					// The saved index must lie within the saved host list, or this pass throws.
					ip_RUN = Utils.getHostsList(ServiceResponce.this).get(Utils.getIndex(ServiceResponce.this)).getIpAddress();
					
					try {
						// An interrupt during the sleep is printed and the pass goes on; the loop
						// test then ends a thread that has been replaced.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					String response = null;
					ServiceHandler serviceHandler = new ServiceHandler();

					response = serviceHandler
							.makeServiceCall(
									Constants.xbmcRequestURL(ip_RUN,
											"GetSystemInfo", "714"), 1);
					
					// A null response counts as the host being unavailable; any other response
					// counts as available.
					if (response == null) {
						Log.e("ServiceResponce ", "Responce "
								+ response);
						publishResults(false);
					} else {
						Log.e("ServiceResponce ", "Responce "
								+ response);
						publishResults(true);
						}
					
				}
			};
		};

		thread.start();
		// The service is not restarted with a null intent if its process is killed.
		return START_NOT_STICKY;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (thread != null) {
			if (thread.isAlive()) {
				try {
					 interruptBoolean = false;
					 Log.e("ServiceResponce", "IP_Destroy " + interruptBoolean);
					 thread.interrupt();

				} catch (Exception e) {
				
				} finally {
					thread = null;
				}
			}
		}
	}
	
	private void publishResults(boolean output) {
		Intent intent = new Intent(NOTIFICATION);

		intent.putExtra("isAvail", output);
		sendBroadcast(intent);
	}
	
	public boolean isConnected(){
		return isConnectionAvail;
		
	}
}
