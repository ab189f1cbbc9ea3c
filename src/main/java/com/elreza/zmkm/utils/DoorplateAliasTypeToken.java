/*
 * Subclass that pins TypeToken's argument to ArrayList of DoorplateAlias, so Gson can build that
 * generic list from the data array.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.DoorplateAlias;

import java.util.ArrayList;

/**
 * 别名数据
 * 
 */
class DoorplateAliasTypeToken extends
		TypeToken<ArrayList<DoorplateAlias>> {

	final DoorplateAliasResponseHandler outer;

	DoorplateAliasTypeToken(DoorplateAliasResponseHandler handler) {
		super();
		outer = handler;
	}

}
