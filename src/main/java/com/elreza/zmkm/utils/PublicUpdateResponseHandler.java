/*
 * Gives DataResponseHandler the Update class as the Gson target, so a version-check reply's data
 * object becomes one Update.
 */
package com.elreza.zmkm.utils;

import android.os.Handler;

import com.elreza.zmkm.model.Update;

/**
 * 版本检查结果处理: what 0 carries the Update built from the "data" object, 1 the server "message" (also
 * for SYS9999), 2 a request failure, 3 an unreadable body or a missing key.
 */
class PublicUpdateResponseHandler extends DataResponseHandler {

	PublicUpdateResponseHandler(Handler handler) {
		super(handler, Update.class);
	}
}
