/*
 * Subclass that fixes TypeToken's argument to LinkedList of ServiceType so Gson knows the element
 * type of the service array.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.ServiceType;

import java.util.LinkedList;

/**
 * token
 * 
 */
class ServiceTypeTypeToken extends TypeToken<LinkedList<ServiceType>> {

	final ServiceTypeResponseHandler outer;

	ServiceTypeTypeToken(ServiceTypeResponseHandler handler) {
		super();
		outer = handler;
	}

}
