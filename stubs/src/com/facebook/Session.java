/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the session's status
 * callback that MainActivity implements. This stand-in opens no session.
 */
package com.facebook;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
