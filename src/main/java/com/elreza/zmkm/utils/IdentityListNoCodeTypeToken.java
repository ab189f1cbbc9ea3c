/*
 * Captures LinkedList<Identity> for Gson's getType() in IdentityListNoCodeResponseHandler, keeping
 * that handler in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Identity;

import java.util.LinkedList;

class IdentityListNoCodeTypeToken extends TypeToken<LinkedList<Identity>> {
  final IdentityListNoCodeResponseHandler owner;

  IdentityListNoCodeTypeToken(IdentityListNoCodeResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
