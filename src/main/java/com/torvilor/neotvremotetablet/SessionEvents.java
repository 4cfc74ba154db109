/*
 * Keeps process-wide lists of sign-in and sign-out listeners; the class only registers them, in
 * the order added, keeping duplicates.
 */
package com.torvilor.neotvremotetablet;

import java.util.LinkedList;

/**
 * Listeners for the Facebook session's sign-in and sign-out.
 */
public class SessionEvents {

	/**
	 * Static, so registrations outlive any one activity.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
