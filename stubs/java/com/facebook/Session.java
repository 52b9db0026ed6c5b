/*
 * Stand-in for the Facebook SDK's Session: the sign-in session the game opens and closes.
 * There is no Facebook here and no login screen. One session object is the active one for the
 * process (UiLifecycleHelper.onCreate or the first openActiveSession makes it). Opening it
 * (openActiveSession) signs in at once with a fixed token; closing it clears the token. Either
 * way every callback registered on it is called back at once, on the calling thread: those of
 * each UiLifecycleHelper, and the one given to the latest openActiveSession (a later open
 * replaces it). With no token, getAccessToken answers "". No activity result belongs to it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static final String ACCESS_TOKEN = "stub-access-token";

	private static Session active = null;

	private SessionState state = SessionState.CREATED;
	private String token = null;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private StatusCallback openCallback = null;

	Session() {
	}

	public static synchronized Session getActiveSession() {
		return active;
	}

	static synchronized Session activeOrNew() {
		if (active == null)
			active = new Session();
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = activeOrNew();
		synchronized (session) {
			session.openCallback = callback;
			session.state = SessionState.OPENED;
			session.token = ACCESS_TOKEN;
		}
		session.callBack(null);
		return session;
	}

	synchronized void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public synchronized boolean isOpened() {
		return state.isOpened();
	}

	public synchronized boolean isClosed() {
		return state.isClosed();
	}

	public void closeAndClearTokenInformation() {
		synchronized (this) {
			state = SessionState.CLOSED;
			token = null;
		}
		callBack(null);
	}

	public synchronized String getAccessToken() {
		return token == null ? "" : token;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void callBack(Exception exception) {
		List<StatusCallback> all;
		SessionState now;
		synchronized (this) {
			all = new ArrayList<StatusCallback>(callbacks);
			if (openCallback != null)
				all.add(openCallback);
			now = state;
		}
		for (StatusCallback callback : all)
			callback.call(this, now, exception);
	}
}
