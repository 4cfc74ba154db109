/*
 * Hosts the tablet remote: a channel list in the left frame, a swappable middle frame (settings,
 * channel details or gesture pad), a remote in the right frame, and a header that shows connection
 * state. While the activity is visible, onResume registers a receiver for "service.receiver"
 * broadcasts and starts ServiceResponce with the selected host's IP, and onStop stops both again.
 * executeCommand sends each command as an HTTP GET, built by Constants.xbmcRequestURL, to the host
 * at the saved index in the list from Utils. Clicks and commands give feedback through
 * soundVibrate, which follows the stored vibrate and sound settings.
 */
package com.torvilor.neotvremotetablet;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.widget.FacebookDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Constants;
import com.torvilor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private UiLifecycleHelper		uiHelper;
	private RemoteFragment			remoteFragment;
	private Favourite_MyChannels	myChannelFragment;
	private Setting					settingFragment;

	/** Set Banner **/
	public TextView	tvHeader;

	private JmDNS								jmdns	= null;
	private String								ip;
	public ImageView							imgChannel;
	public ImageView							imgHand;
	public ImageView							imgSetting;
	public ImageButton							imgSearch;
	public Button								btnSearchCancel;
	public EditText								edSearch;
	private List<Hosts>							hostsList				= new ArrayList<Hosts>();
	private WifiManager.MulticastLock			lock;
	private Hosts								host;
	private String								res;
	/**
	 * Passed as the "position" argument when the TV icon opens the channel details pane.
	 */
	public int									currentSelectedChannel_data	= 1;
	private GestureFragment						gestureFragment;
	public ImageButton							imgBtnEdit;
	public ImageButton							imgBtnKeyboard;

	/** Sound **/
	private SoundPool							soundPool;
	private int									soundID;
	boolean										loaded	= false;
	private ProgressDialog						pDialog;
	public static Facebook			mFacebook;
	public static boolean			isPlaying				= false;
	public ImageView				imgShare;
	private NeoTVApplication		application;
	private ServiceInfo[]			infos;
	/**
	 * Lets the not-found dialog show once per loss of connection. An available broadcast re-arms
	 * it.
	 */
	public boolean					isDialogShouldShown		= true;
	/**
	 * Built at the end of onCreate. The receiver shows it when the host is unavailable and cancels
	 * it when the host is found.
	 */
	private AlertDialog				alert					= null;

	/**
	 * Builds a cancelable dialog with centred 18-size text. Its OK button only dismisses it.
	 */
	private AlertDialog alertDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);

		TextView text = new TextView(context);
		text.setText("Is something missing? \n\n Make sure your NeoTV \n is connected to your network \n first and try again.");

		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);

		builder.setView(text);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
			}
		});

		return builder.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver and uiHelper resume first, so onStop always has them to stop.
		registerReceiver(receiver, new IntentFilter("service.receiver"));
		uiHelper.onResume();
		try {
			Intent intentServiceResponce = new Intent(this, ServiceResponce.class);
			// The polling service is given the IP of the host at the saved index. With no host
			// there, nothing is polled and the header says so.
			intentServiceResponce.putExtra("IP", Utils.getHostsList(this).get(Utils.getIndex(MainActivity.this)).getIpAddress());
			startService(intentServiceResponce);
		} catch (Exception e) {
			tvHeader.setText("NeoTV Not Found");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The click sound's pool belongs to this activity.
		if (soundPool != null) {
			soundPool.release();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Undoes the startService and registerReceiver from onResume, so polling and header
		// updates stop while the activity is not visible.
		stopService(new Intent(MainActivity.this, ServiceResponce.class));
		unregisterReceiver(receiver);
		uiHelper.onPause();
	}

	/**
	 * Reads the isAvail extra, which defaults to false when absent. True sets the header to
	 * Connected, cancels the dialog and re-arms it. False shows the dialog and sets the header to
	 * not found, but only on the first false after re-arming. Later falses change nothing until a
	 * true arrives.
	 */
	private BroadcastReceiver	receiver	= new BroadcastReceiver() {

													@Override
													public void onReceive(Context context, Intent intent) {
														Bundle bundle = intent.getExtras();
														if (bundle != null) {
															boolean output = bundle.getBoolean("isAvail");
															if (output) {
																tvHeader.setText("Connected");
																if (alert != null) {
																	alert.cancel();
																	isDialogShouldShown = true;
																}
															} else {
																if (isDialogShouldShown) {
																	alert.show();
																	tvHeader.setText("NeoTV not found");
																	isDialogShouldShown = false;
																}
															}
														}
													}
												};

	/**
	 * Given to UiLifecycleHelper in onCreate. Each Facebook session state change is passed to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback	= new Session.StatusCallback() {
												@Override
												public void call(Session session, SessionState state, Exception exception) {
													onSessionStateChange(session, state, exception);
												}
											};

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {

		} else if (state.isClosed()) {

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int sendKeyCode;
		
		Log.i("NeoTV",String.valueOf(keyCode));
		
		char pressedKey = (char) event.getUnicodeChar();

		// KEYCODE_DEL maps to 0xF108. Every other key sends 0xF100 plus its
		// Unicode character, e.g. 'a' (97) gives 0xF161, sent as "61793". A key with no character
		// sends 0xF100. Every key-up is sent, and executeCommand also plays the click feedback.
		if (KeyEvent.KEYCODE_DEL == keyCode) {
			sendKeyCode = 0xF108;
		}else{
			sendKeyCode = 0xF100+pressedKey;
		}
		executeCommand(String.valueOf(sendKeyCode),"SendKey");

		// Returning the superclass result keeps the default key-up handling after the command is
		// sent.
		return super.onKeyUp(keyCode, event);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			application = ((NeoTVApplication) getApplication());

			// Everything below is set up only inside this block, including the views, the
			// fragments, the sound pool and the dialog.
			if (null != application) {
				uiHelper = new UiLifecycleHelper(this, callback);
				uiHelper.onCreate(savedInstanceState);

				// permitAll turns off StrictMode's thread checks on API levels above Gingerbread,
				// so work done on the main thread, such as network access, is not flagged.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}

				mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID"/* APP_ID */);
				SessionEvents.addAuthListener(new SampleAuthListener());
				SessionEvents.addLogoutListener(new SampleLogoutListener());

				initViews();

				/** DEVICE WIDTH HEIGHT **/
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				Log.v("NEOTV",String.valueOf(metrics.widthPixels) + ": width \n height" + metrics.heightPixels);
				onClickListeners();
				callFragments();
				myChannelFragment = new Favourite_MyChannels();
				// The left frame gets the channel list after callFragments has filled the middle
				// and right frames.
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_left, myChannelFragment).commit();

				/** Sound **/
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

				// The listener is registered before load, so loaded is set whenever the click
				// sample finishes.
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						loaded = true;
					}
				});
				soundID = soundPool.load(this, R.raw.click, 1);
				alert = alertDialog(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets an inexact repeating alarm that starts ServiceResponce about once a second, the first
	 * time about one second from now. ELAPSED_REALTIME alarms do not wake a sleeping device.
	 */
	public void scheduleIntentService() {
		String alarm = Context.ALARM_SERVICE;
		AlarmManager am = (AlarmManager) getSystemService(alarm);
		Intent intent = new Intent(this, ServiceResponce.class);
		PendingIntent pi = PendingIntent.getService(MainActivity.this, 0, intent, 0);
		int type = AlarmManager.ELAPSED_REALTIME;
		long interval = 1000;
		long triggerTime = SystemClock.elapsedRealtime() + interval;
		am.setInexactRepeating(type, triggerTime, interval, pi);

	}

	private void onClickListeners() {
		imgSetting.setOnClickListener(this);
		imgChannel.setOnClickListener(this);
		imgHand.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		btnSearchCancel.setOnClickListener(this);
		imgBtnEdit.setOnClickListener(this);
	}

	private void initViews() {

		this.tvHeader = (TextView) findViewById(R.id.tvHomeHeader);
		this.imgBtnKeyboard = (ImageButton) findViewById(R.id.imgHomeKeyboard);
		this.imgChannel = (ImageView) findViewById(R.id.imgHomeTv);
		this.imgHand = (ImageView) findViewById(R.id.imgHomeHand);
		this.imgSetting = (ImageView) findViewById(R.id.imgHomeSetting);
		this.imgShare = (ImageView) findViewById(R.id.imgShare);

		this.edSearch = (EditText) findViewById(R.id.edHomeSearch);
		this.imgSearch = (ImageButton) findViewById(R.id.imgBtnHomeSearch);
		this.btnSearchCancel = (Button) findViewById(R.id.btnHomeSearchCancel);
		this.imgBtnEdit = (ImageButton) findViewById(R.id.imgBtnHomeEdit);
		// The header starts as Connected until a broadcast or a command result changes it.
		tvHeader.setText("Connected");
		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundVibrate();
				try {
					// The share dialog opens only when the installed Facebook app supports it.
					// Otherwise a toast asks for a newer app.
					if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
						// Publish the post using the Share Dialog
						FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(MainActivity.this)
								.setName("NETGEAR NeoTV Streaming Players")
								.setDescription(
										"Enjoy Thousands of Streaming Movies and TV Shows from NetFlix,VUDU and more.Easily browse Youtube clips or listen to Pandora on your" +
												"TV. www.streamer.example/ntv")
								.setCaption("").setLink("http://www.youtube.com/watch?v=_KHvwT9V3IA")
								.setPicture("http://img.youtube.com/vi/_KHvwT9V3IA/0.jpg").build();
						// Tracking the pending call lets uiHelper match the share result that
						// arrives in onActivityResult.
						uiHelper.trackPendingDialogCall(shareDialog.present());

					} else {
						Toast.makeText(MainActivity.this, "Please install new Facebook App on your device.", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, "There is some problem with facebook app.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		this.imgBtnKeyboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					soundVibrate();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED keeps the keyboard open until it is toggled again, even if focus
					// moves.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} catch (Exception e) {
				}
			}
		});
		application.setContext(this);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// uiHelper routes the share dialog's result to this callback. Only a completion gesture of
		// "post" shows a toast.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Log.e("Activity", String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i("Activity", "Success!");
				String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
				if (gesture != null) {
					if ("post".equals(gesture)) {
						Toast.makeText(MainActivity.this, "Successfully posted on facebook..", Toast.LENGTH_SHORT).show();
					} else if ("cancel".equals(gesture)) {
					}
				}
			}
		});
	}

	/**
	 * Registered with SessionEvents in onCreate.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {

		}

		public void onAuthFail(String error) {

		}
	}

	/**
	 * Registered with SessionEvents in onCreate alongside the auth listener.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {

		}

		public void onLogoutFinish() {

		}
	}

	/** call this method in onCreate **/
	private void callFragments() {

		// Settings is the first middle pane and the remote fills the right pane.
		settingFragment = new Setting();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_middle, settingFragment).commit();
		remoteFragment = new RemoteFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_right, remoteFragment).commit();
	}

	/**
	 * Plays the click feedback, then sends the command asynchronously. client.get returns before
	 * any reply arrives, so the value returned is whatever res held from the last successful
	 * reply, or null before any. Each reply updates the header: a success sets Connected and a
	 * failure sets not found.
	 */
	public String executeCommand(String channelCommandID, String xbmcMethod) {
		soundVibrate();
		AsyncHttpClient client = new AsyncHttpClient();
		// Each command goes to the host at the saved index in the stored host list. With no host
		// there, the command fails as an unanswered one does.
		try {
			client.get(Constants.xbmcRequestURL(Utils.getHostsList(MainActivity.this).get(Utils.getIndex(MainActivity.this)).getIpAddress(),
					xbmcMethod, channelCommandID), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					res = response;
					tvHeader.setText("Connected");
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					tvHeader.setText("NeoTV Not Found");
				}
			});
		} catch (IndexOutOfBoundsException e) {
			tvHeader.setText("NeoTV Not Found");
		}
		return res;
	}

	@Override
	public void onClick(View v) {

		try {
			soundVibrate();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (v.getId()) {
			case R.id.imgBtnHomeSearch:
				imgSearch.setVisibility(View.GONE);
				edSearch.setVisibility(View.VISIBLE);
				btnSearchCancel.setVisibility(View.VISIBLE);
				edSearch.setEnabled(true);
				edSearch.requestFocus();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				break;
			case R.id.imgBtnHomeEdit:

				try {
					FragmentManager fm = getSupportFragmentManager();
					int count = fm.getBackStackEntryCount();
					// popBackStack only queues each pop. Popping every entry first leaves the edit
					// screen as the only back-stack entry, so Back restores the left pane.
					for (int i = 0; i < count; ++i) {
						fm.popBackStack();
					}

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
					ft.replace(R.id.content_frame_left, new Edit_Favourites());
					ft.commit();

				} catch (Exception e) {
				}
				break;
			case R.id.btnHomeSearchCancel:
				// The keyboard is hidden only when an EditText has focus. The search views are
				// reset either way.
				if (getCurrentFocus() != null) {
					if (getCurrentFocus() instanceof EditText) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
					}
				}
				imgSearch.setVisibility(View.VISIBLE);
				edSearch.setVisibility(View.GONE);
				btnSearchCancel.setVisibility(View.GONE);

				imgShare.setVisibility(View.VISIBLE);
				edSearch.setText(null);
				edSearch.clearFocus();
				break;
			// Highlights the TV icon and shows details for currentSelectedChannel_data in the
			// middle frame.
			case R.id.imgHomeTv:
				/** Set layout **/
				imgChannel.setImageResource(R.drawable.tv_selected);
				imgHand.setImageResource(R.drawable.hand);
				imgSetting.setImageResource(R.drawable.setting);
				Favourite_MyChannels_Details channelDetails = new Favourite_MyChannels_Details();
				Bundle bundle = new Bundle();
				bundle.putInt("position", currentSelectedChannel_data);
				channelDetails.setArguments(bundle);
				FragmentTransaction ftChannel = getSupportFragmentManager().beginTransaction();
				ftChannel.replace(R.id.content_frame_middle, channelDetails);
				ftChannel.commit();
				break;
			// Highlights the hand icon and swaps in a new gesture pad.
			case R.id.imgHomeHand:
				/** Set layout **/
				imgChannel.setImageResource(R.drawable.tv);
				imgHand.setImageResource(R.drawable.hand_selected);
				imgSetting.setImageResource(R.drawable.setting);
				gestureFragment = new GestureFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_middle, gestureFragment).commit();
				break;
			// Highlights the settings icon and swaps in a new settings pane.
			case R.id.imgHomeSetting:
				/** Set layout **/
				imgChannel.setImageResource(R.drawable.tv);
				imgHand.setImageResource(R.drawable.hand);
				imgSetting.setImageResource(R.drawable.setting_selected);
				settingFragment = new Setting();
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_middle, settingFragment).commit();
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	/** Sound **/
	private void Play(String fileName) {

		AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;

		// Until the load listener sets loaded, no sound plays. Volume is the music stream level
		// over its maximum, as in the landing screen.
		if (loaded) {
			soundPool.play(soundID, volume, volume, 1, 0, 1f);
			Log.e("Test", "Played sound");
		}
	}

	/**
	 * Public so other callers can give the same feedback. The 50 ms vibration and the click each
	 * depend on their own stored setting.
	 */
	public void soundVibrate() {
		/** Sound **/
		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (Utils.getFeedbackVibrate(MainActivity.this)) {
			vibe.vibrate(50);
		} else {
			vibe.vibrate(0);
		}
		if (Utils.getFeedbackSound(MainActivity.this)) {
			Play("click.mp3");
		} else {
			// With sound feedback off, this switches off the device-wide sound effects where this
			// app may write them; the sound toggle switches them back on.
			Utils.setSoundEffects(MainActivity.this, false);
		}

	}
}
