/*
 * Builds the remote-control screen: one button per entry of Constants.CHANNEL_COMMAND_ACTION, each
 * sending its action to the box through MainActivity.executeCommand with the "Action" method.
 * onCreateView also points the volume keys at the music stream, loads a click sound into a new
 * SoundPool and wires the activity's keyboard button to toggle the soft keyboard. onDestroyView
 * releases that pool, so every view gets its own.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.torvilor.neotvremotehd.R;
import com.torvilor.utility.Constants;

public class RemoteFragment extends Fragment {

  MainActivity act;

  private View view;

  /**
   * Indexed in step with Constants.CHANNEL_COMMAND_ACTION.
   */
  ImageButton imageView[];

  private boolean isPause = false;

  public static boolean vibrator = false;
  private SoundPool soundPool;
  private int soundID;
  /**
   * Set by the load listener once the click sound has loaded.
   */
  boolean loaded = false;
  private SharedPreferences prefs;


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A failed cast is swallowed, leaving act null.
    try {
      act = (MainActivity) activity;

    } catch (Exception e) {
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // onCreateView makes a new pool for each view.
    if (soundPool != null) {
      soundPool.release();
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Any exception here is swallowed, so the rest of the setup is silently skipped. The layout
    // must hold a button tagged for every action index, or setup stops at the first missing one.
    try {
      prefs = getActivity().getSharedPreferences("NEOTV_PREF", Activity.MODE_PRIVATE);
      initViews(inflater, container);
      getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // Up to 10 sounds can play at once, on the music stream.
      soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
      soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId,
                                   int status) {
          loaded = true;
        }
      });
      soundID = soundPool.load(getActivity(), R.raw.click, 1);





      // The keyboard button belongs to the activity, so each new view replaces its listener.
      act.imgBtnKeyboard.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          act.soundVibrate();
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
              Activity.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }
      });
    } catch (Exception e) {
    }

    return view;
  }

  private void initViews(LayoutInflater inflater, ViewGroup container) {

    imageView = new ImageButton[Constants.CHANNEL_COMMAND_ACTION.length];
    view = inflater.inflate(R.layout.remote_fragment, container, false);

    // button click listeners.
    for (int i = 0; i < Constants.CHANNEL_COMMAND_ACTION.length; ++i) {

      // Buttons are found by the tags "action_0", "action_1" and so on, matching the action
      // array's indices.
      imageView[i] = (ImageButton) view.findViewWithTag("action_" + i);
      imageView[i].setOnClickListener(clickListener(i));
    }

  }

  /**
   * Click listener that sends the remote action for the button at the
   * given position.
   **/
  private OnClickListener clickListener(int pos) {
    final int position = pos;

    OnClickListener touchListener = new OnClickListener() {

      @Override
      public void onClick(View v) {
        ((MainActivity) getActivity()).executeCommand(Constants.CHANNEL_COMMAND_ACTION[position]
            + "", "Action");

      }
    };
    return touchListener;
  }


}
