/*
 * Static helpers around one private SharedPreferences file, which stores the saved host list,
 * selected index, feedback flags and one-shot load flags. The class also checks channel names
 * against fixed lists and shows a disconnect dialog. Each method opens the preferences itself, so
 * callers need only a Context. The host list is stored as a Gson JSON array and is read back into
 * a new, modifiable ArrayList.
 */
package com.torvilor.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvilor.entity.Hosts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {

    /**
     * The mDNS service type that host discovery lists. It is non-final, so reassigning it changes
     * what later lookups search for.
     */
    public static String SERVICE_TYPE = "_xbmc-web._tcp.local.";
    /**
     * The channel feed's address: the system property channels.xml.url, or the feed's own host.
     */
    public static String CHANNELS_XML_URL_NEW = System.getProperty("channels.xml.url", "http://feeds.example/ntv300/mobile/channels.xml");

    /**
     * Every preference here lives in one private file. commit writes synchronously, and its result
     * is ignored.
     */
    public static void saveHostPref(Context context, String hostIP, String hostName) {

        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HOST_IP", hostIP);
        editor.putString("HOST_NAME", hostName);
        // Sets isChannelLoaded, the same key saveHostListPref sets. This key is distinct from
        // isChannelLoad, which isFirstTimeLoading reads.
        editor.putBoolean("isChannelLoaded", true);
        editor.commit();
    }

    public static void saveIndexPref(Context context, int lastIndex) {

        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("INDEX", lastIndex);
        editor.commit();
    }

    public static void saveHostListPref(Context context, List<Hosts> list) {

        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes the whole list over any earlier HOST_LIST, so the caller must pass every host it
        // wants kept, not just new ones.
        editor.putString("HOST_LIST", new Gson().toJson(list));
        editor.putBoolean("isChannelLoaded", true);
        editor.commit();
    }

    public static void saveFeedbackVibrate(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FEEDBACK_VIBRATE", flag);
        editor.commit();
    }

    public static void saveFeedbackSound(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FEEDBACK_SOUND", flag);
        editor.commit();
    }

    /**
     * Switches the device's touch sounds where this app may write system settings: below Android
     * 6, or once the user has allowed it. Elsewhere nothing is written.
     */
    public static void setSoundEffects(Context context, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, enabled ? 1 : 0);
        }
    }

    public static boolean getFeedbackVibrate(Context context) {
        boolean isVibrate = false;
        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        // A key that was never saved reads as false, so feedback stays off until it is enabled.
        isVibrate = prefs.getBoolean("FEEDBACK_VIBRATE", false);

        return isVibrate;
    }

    public static boolean getFeedbackSound(Context context) {
        boolean isSound = false;
        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        isSound = prefs.getBoolean("FEEDBACK_SOUND", false);
        return isSound;
    }

    public static List<Hosts> getHostsList(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);

        Hosts[] host;
        Gson gson = new Gson();
        host = gson.fromJson(prefs.getString("HOST_LIST", "[{\"hostName\":\"\",\"ipAddress\":\"0.0.0.0\"}]"), Hosts[].class);
        // Wrapped in a new ArrayList because Arrays.asList is fixed-size, which lets callers add
        // or remove hosts.
        return new ArrayList<Hosts>(Arrays.asList(host));
    }

    public static int getIndex(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
        int index = prefs.getInt("INDEX", 0);
        return index;
    }

    public static boolean isFirstTimeLoading(Context context, boolean isLoad) {

       boolean isloaded = false;
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
            // Reads, then overwrites. It returns the previous value, which is true on the very
            // first call, and stores isLoad for the next call. For example, calling with false
            // twice returns true and then false. A null context returns false and writes nothing.
            isloaded = prefs.getBoolean("isChannelLoad", true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isChannelLoad", isLoad);
            editor.commit();
        }

        return isloaded;
    }

    public static boolean isFixedChannelsLoaded(Context context) {
        boolean isLoaded = false;
        if(null != context) {
            SharedPreferences prefs = context.getSharedPreferences("NEOTV_PREF", Context.MODE_PRIVATE);
            // One-shot: the first call returns true and stores false, and later calls return
            // false. A null context returns false without writing.
            isLoaded = prefs.getBoolean("isFixedChannelsLoaded", true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFixedChannelsLoaded", false);
            editor.commit();
        }

        return isLoaded;
    }

    public static boolean isChannelAvail(String channelName) {
        // False for these six names compared ignoring case, and true for any other name. For
        // example, "youtube" gives false and "TED" gives true. A null name throws
        // NullPointerException.
        return !channelName.equalsIgnoreCase("Netflix")
                && !channelName.equalsIgnoreCase("HuluPlus")
                && !channelName.equalsIgnoreCase("CinemaNow")
                && !channelName.equalsIgnoreCase("VuduHD")
                && !channelName.equalsIgnoreCase("Pandora")
                && !channelName.equalsIgnoreCase("YouTube");
    }

    public static boolean isFixedChannel(String channelName) {
        // An exact, case-sensitive match against display names whose spelling differs from
        // isChannelAvail, such as "VUDU HD Movies" against "VuduHD".
        String [] fixedChannels = new String [] {"Netflix", "VUDU HD Movies", "Pandora", "YouTube", "Hulu Plus", "CinemaNow"};
        List<String> fixedChannelList = Arrays.asList(fixedChannels);
        return fixedChannelList.contains(channelName);
    }

    public static int fixedChannelSequence(String channelName) {
        String [] fixedChannels = new String [] {"Netflix", "VUDU HD Movies", "Pandora", "YouTube", "Hulu Plus", "CinemaNow"};
        List<String> fixedChannelList = Arrays.asList(fixedChannels);
        // Returns the position in the same six-name order, from Netflix at 0 to CinemaNow at 5, or
        // -1 for any other name. This array must stay in step with the one in isFixedChannel.
        return fixedChannelList.indexOf(channelName);
    }

    public static void showDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, unlike the connectivity dialog, so the back key also closes it. Showing it
        // needs a window-capable Context such as an Activity.
        builder.setCancelable(true);
        TextView text = new TextView(context);
        text.setText("NeoTV disconnected. Please use the actual remote to go back to the Home screen.");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        builder.setView(text);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alert;
        alert = builder.create();
        alert.show();
    }
}
