/*
 * Gives DataResponseHandler the User class as the Gson target for resident and staff profile
 * replies; nothing is overridden.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.elreza.zmkm.model.User;

/**
 * 住户与物业人员资料结果处理: what 0 carries the User built from the "data" object, 1 the server "message" (also for
 * SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class MemberFmResponseHandler extends DataResponseHandler {

	MemberFmResponseHandler(Handler handler) {
		super(handler, User.class);
	}
}
