/*
 * Gives DataResponseHandler an ArrayList<HlcSsp> type token, so list replies become HlcSsp items;
 * nothing is overridden.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.HlcSsp;

import java.util.ArrayList;

/**
 * 随手拍列表结果处理: what 0 carries the ArrayList<HlcSsp> from "data", 1 the server "message" (also for
 * SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class SspListResponseHandler extends DataResponseHandler {

	SspListResponseHandler(Handler handler) {
		super(handler, new TypeToken<ArrayList<HlcSsp>>() {
		}.getType());
	}
}
