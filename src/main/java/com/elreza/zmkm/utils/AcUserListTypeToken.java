/*
 * Subclass that fixes TypeToken's type argument to LinkedList of AC, so getType gives Gson the
 * full generic type.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.AC;

import java.util.LinkedList;

/**
 * token
 * 
 */
class AcUserListTypeToken extends TypeToken<LinkedList<AC>> {

	final AcUserListResponseHandler outer;

	AcUserListTypeToken(AcUserListResponseHandler handler) {
		super();
		outer = handler;
	}

}
