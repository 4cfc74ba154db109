/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not served here): follows the activity's
 * life cycle and hands the result of a tracked share dialog to its callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    /**
     * A result for the tracked call's request code goes to the callback with the result's extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || pendingCall.requestCode != requestCode) {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        Bundle extras = data == null ? new Bundle() : data.getExtras();
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(call, extras);
        } else {
            callback.onError(call, new Exception("share dialog ended with result " + resultCode), extras);
        }
    }
}
