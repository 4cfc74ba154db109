/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the old API's client for
 * an app id.
 */
package com.facebook.android;

public class Facebook {

    private String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }
}
