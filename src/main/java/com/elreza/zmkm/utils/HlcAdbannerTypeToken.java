/*
 * Pins TypeToken's argument to ArrayList of HlcAdbanner for Gson and keeps the AdBannerHandler
 * passed to its constructor.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.HlcAdbanner;

import java.util.ArrayList;

/**
 * token
 * 
 */
class HlcAdbannerTypeToken extends TypeToken<ArrayList<HlcAdbanner>> {

	final AdBannerHandler outer;

	HlcAdbannerTypeToken(AdBannerHandler handler) {
		super();
		outer = handler;
	}

}
