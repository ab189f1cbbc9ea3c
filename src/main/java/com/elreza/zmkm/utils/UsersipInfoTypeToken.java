/*
 * Subclass that fixes TypeToken's argument to ArrayList of UsersipInfo, so Gson can build the
 * generic list from data.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.UsersipInfo;

import java.util.ArrayList;

/**
 * token
 * 
 */
class UsersipInfoTypeToken extends
		TypeToken<ArrayList<UsersipInfo>> {

	final UsersipInfoResponseHandler outer;

	UsersipInfoTypeToken(UsersipInfoResponseHandler handler) {
		super();
		outer = handler;
	}

}
