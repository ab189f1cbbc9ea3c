/*
 * Gives DataResponseHandler a LinkedList<GG> type token, so list replies become GG items; this
 * class overrides nothing.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.GG;

import java.util.LinkedList;

/**
 * 生活圈列表结果处理: what 0 carries the LinkedList<GG> from "data", 1 the server "message" (also for
 * SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class LifeListResponseHandler extends DataResponseHandler {

	LifeListResponseHandler(Handler handler) {
		super(handler, new TypeToken<LinkedList<GG>>() {
		}.getType());
	}
}
