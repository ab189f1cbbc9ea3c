/*
 * Each list keeps one LatestRequest. It calls start() before sending and wraps that request's
 * Handler with handler(target). The wrapper remembers the counter value it was made with and
 * forwards only while that value is still current. start() must come before handler(); otherwise
 * the wrapper captures the previous number and its own replies are dropped.
 */
package com.elreza.zmkm.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Numbers a list's requests so that only the replies to the latest one reach the list: a reply to
 * a request that a newer one has replaced (an earlier keystroke, a refresh) is dropped.
 */
public class LatestRequest {
	private int latest;

	/** Starts a new request; replies to the earlier ones are dropped from now on. */
	public void start() {
		latest++;
	}

	/** Passes replies on to target while no request has started after the current one. */
	@SuppressLint("HandlerLeak")
	public Handler handler(final Handler target) {
		// Captured once per wrapper: after two start() calls the first wrapper holds 1 and the
		// second holds 2, while latest is 2, so only the second forwards.
		final int request = latest;
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// target.handleMessage is called directly, so a passed reply is handled within
				// this dispatch and is not queued a second time.
				if (request == latest) {
					target.handleMessage(msg);
				}
			}
		};
	}
}
