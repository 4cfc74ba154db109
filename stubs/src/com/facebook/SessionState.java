/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not served here): a session's state.
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
