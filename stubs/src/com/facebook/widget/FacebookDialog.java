/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the share dialog. It is
 * offered when the Facebook app is installed, and presenting it hands the share to that app.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String ACTION_SHARE = "com.facebook.platform.SHARE";
    /** The result extra that says how the user closed the dialog: "post" or "cancel". */
    public static final String EXTRA_COMPLETION_GESTURE = "completionGesture";
    private static final int REQUEST_CODE = 0xface;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
        public final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    private Activity activity;
    private Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * This stub only checks that the Facebook app package is installed and ignores the requested
     * features, unlike the SDK, which also checks that the installed app's protocol version
     * supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getNativeDialogCompletionGesture(Bundle result) {
        return result == null ? null : result.getString(EXTRA_COMPLETION_GESTURE);
    }

    public PendingCall present() {
        activity.startActivityForResult(intent, REQUEST_CODE);
        return new PendingCall(REQUEST_CODE);
    }

    public static class ShareDialogBuilder {
        private Activity activity;
        private Intent intent = new Intent(ACTION_SHARE).setPackage(FACEBOOK_PACKAGE);

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            intent.putExtra("name", name);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            intent.putExtra("caption", caption);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            intent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            intent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }
}
