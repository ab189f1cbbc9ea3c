/*
 * Captures LinkedList<GG> as a Gson TypeToken so getType() keeps the GG element type; owner holds
 * the creating handler.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.GG;

import java.util.LinkedList;

class GgListSysErrorTypeToken extends TypeToken<LinkedList<GG>> {
  final GgListSysErrorResponseHandler owner;

  GgListSysErrorTypeToken(GgListSysErrorResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
