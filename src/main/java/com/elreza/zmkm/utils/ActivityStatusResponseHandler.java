/*
 * Binds DataResponseHandler to HlcActivityIntrested. The class object serves as the Type, so Gson
 * reads "data" straight into that class, and all reply parsing happens in the parent.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.elreza.zmkm.model.HlcActivityIntrested;

/**
 * 活动状态结果处理: what 0 carries the HlcActivityIntrested built from the "data" object, 1 the server
 * "message" (also for SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class ActivityStatusResponseHandler extends DataResponseHandler {

	ActivityStatusResponseHandler(Handler handler) {
		super(handler, HlcActivityIntrested.class);
	}
}
