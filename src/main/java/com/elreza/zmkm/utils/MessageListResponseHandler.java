/*
 * Gives DataResponseHandler a LinkedList of the model Message type; that class is not
 * android.os.Message, which this file never uses.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Message;

import java.util.LinkedList;

/**
 * 消息与会话列表结果处理: what 0 carries the LinkedList<Message> from "data", 1 the server "message"
 * (also for SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class MessageListResponseHandler extends DataResponseHandler {

	MessageListResponseHandler(Handler handler) {
		super(handler, new TypeToken<LinkedList<Message>>() {
		}.getType());
	}
}
