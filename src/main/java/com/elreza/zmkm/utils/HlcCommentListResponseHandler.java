/*
 * Supplies DataResponseHandler with the caller's Handler and the Gson type for a list of
 * HlcComment; reply handling itself is in that superclass.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.HlcComment;

import java.util.ArrayList;

/**
 * 社区公告评论列表结果处理: what 0 carries the ArrayList<HlcComment> from "data", 1 the server "message" (also
 * for SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class HlcCommentListResponseHandler extends DataResponseHandler {

	HlcCommentListResponseHandler(Handler handler) {
		// The anonymous TypeToken subclass keeps the generic element type past erasure, so Gson
		// builds HlcComment items and not maps.
		super(handler, new TypeToken<ArrayList<HlcComment>>() {
		}.getType());
	}
}
