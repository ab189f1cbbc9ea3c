/*
 * Subclass that fixes TypeToken's argument to ArrayList of LoginData so that getType returns the
 * generic type Gson needs.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.LoginData;

import java.util.ArrayList;

/**
 * token
 * 
 */
class LoginDataTypeToken extends
		TypeToken<ArrayList<LoginData>> {

	final LoginDataResponseHandler outer;

	LoginDataTypeToken(LoginDataResponseHandler handler) {
		super();
		outer = handler;
	}

}
