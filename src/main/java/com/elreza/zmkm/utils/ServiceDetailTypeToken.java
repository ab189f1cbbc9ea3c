/*
 * Subclass that pins TypeToken's argument to LinkedList of ServiceDetail, giving Gson the element
 * type for the server array.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.ServiceDetail;

import java.util.LinkedList;

/**
 * token
 * 
 */
class ServiceDetailTypeToken extends TypeToken<LinkedList<ServiceDetail>> {

	final ServiceDetailResponseHandler outer;

	ServiceDetailTypeToken(ServiceDetailResponseHandler handler) {
		super();
		outer = handler;
	}

}
