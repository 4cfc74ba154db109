/*
 * A broadcast receiver for connectivity changes. When the intent reports no connectivity, it shows
 * a non-cancelable dialog with a button that opens Wi-Fi settings. When connectivity returns, it
 * dismisses that dialog. The public static flag records the last state received, so other classes
 * can read it without registering a receiver of their own.
 */
package com.torvilor.utility;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

public class InternetAvalibility extends BroadcastReceiver {

    private static final String LOG_TAG = InternetAvalibility.class.getSimpleName();
    private AlertDialog alert ;
    public static boolean isConnectionAvailable = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // First holds EXTRA_NO_CONNECTIVITY, which is true when connectivity is lost. Both
        // branches below then invert it, so it ends true only when connected. A missing extra
        // defaults to false and is treated as connected.
        isConnectionAvailable = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
        if(isConnectionAvailable){
            isConnectionAvailable = false;
            // alert is set while the dialog is up, so a repeated loss does not stack a second one.
            // The connected branch clears it, so the next loss shows the dialog again.
            if(alert == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                TextView text = new TextView(context);
                text.setText("Is something missing? \n\n Make sure your NeoTV \n is connected to your network \n first and try again.");
                text.setGravity(Gravity.CENTER);
                text.setTextSize(18);
                builder.setView(text);
                // The Settings button dismisses the dialog but leaves alert set. Only the
                // connected branch clears it, so no new dialog appears on another loss until
                // connectivity has returned once.
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });

                alert = builder.create();
                alert.show();
            }
        }else{
            isConnectionAvailable = true;
            if(alert != null) {
                alert.dismiss();
                alert = null;
            }
        }
    }
}
