package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.AC;

import java.util.LinkedList;

/**
 * token
 * 
 */
class AcListTypeToken extends TypeToken<LinkedList<AC>> {

	/**
	 * Subclassing TypeToken keeps LinkedList<AC> visible to Gson at runtime despite erasure.
	 */
	final AcListResponseHandler outer;

	AcListTypeToken(AcListResponseHandler handler) {
		super();
		outer = handler;
	}

}
