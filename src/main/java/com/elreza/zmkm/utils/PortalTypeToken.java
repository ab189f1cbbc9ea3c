/*
 * Subclass that fixes TypeToken's argument to LinkedList of Portal, so Gson can rebuild the ad
 * list.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Portal;

import java.util.LinkedList;

/**
 * token
 * 
 */
class PortalTypeToken extends TypeToken<LinkedList<Portal>> {

	final PortalResponseHandler outer;

	PortalTypeToken(PortalResponseHandler handler) {
		super();
		outer = handler;
	}

}
