/*
 * Passes DataResponseHandler a LinkedList<Help> type; the empty anonymous TypeToken subclass keeps
 * the element type visible to Gson at runtime. An empty "data" array gives an empty list.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Help;

import java.util.LinkedList;

/**
 * 邻里互助、我的互助与我的建议列表结果处理: what 0 carries the LinkedList<Help> from "data", 1 the server "message" (also for
 * SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class HelpListResponseHandler extends DataResponseHandler {

	HelpListResponseHandler(Handler handler) {
		super(handler, new TypeToken<LinkedList<Help>>() {
		}.getType());
	}
}
