/*
 * Subclass that fixes TypeToken's argument to UserSafeInfo, so getType returns that single type
 * for Gson.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.UserSafeInfo;

/**
 * token
 * 
 */
class UserSafeInfoTypeToken extends
		TypeToken<UserSafeInfo> {

	final UserSafeInfoResponseHandler outer;

	UserSafeInfoTypeToken(UserSafeInfoResponseHandler handler) {
		super();
		outer = handler;
	}

}
