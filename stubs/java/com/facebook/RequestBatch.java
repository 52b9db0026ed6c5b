/*
 * Stand-in for the Facebook SDK's RequestBatch: executeAsync answers its requests (see Request)
 * on the main thread, through a Handler on the main looper, then calls its batch callbacks.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBatch {
	public interface Callback {
		void onBatchCompleted(RequestBatch batch);
	}

	private final List<Request> requests;
	private final List<Callback> callbacks = new ArrayList<Callback>();

	public RequestBatch(Request... requests) {
		this.requests = new ArrayList<Request>(Arrays.asList(requests));
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests)
					request.answer();
				for (Callback callback : callbacks)
					callback.onBatchCompleted(RequestBatch.this);
			}
		});
	}
}
