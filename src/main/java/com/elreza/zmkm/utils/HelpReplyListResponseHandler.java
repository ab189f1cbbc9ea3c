/*
 * Passes DataResponseHandler a LinkedList<Reply> type built from an empty anonymous TypeToken
 * subclass, so each element of the "data" array becomes a Reply; an empty array gives an empty
 * list.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Reply;

import java.util.LinkedList;

/**
 * 互助回复列表结果处理: what 0 carries the LinkedList<Reply> from "data", 1 the server "message" (also for
 * SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class HelpReplyListResponseHandler extends DataResponseHandler {

	HelpReplyListResponseHandler(Handler handler) {
		super(handler, new TypeToken<LinkedList<Reply>>() {
		}.getType());
	}
}
