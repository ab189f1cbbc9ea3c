/*
 * Captures LinkedList<GG> as a Gson TypeToken for getType(), and keeps the handler that created it
 * in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.GG;

import java.util.LinkedList;

class GgArrayAltTypeToken extends TypeToken<LinkedList<GG>> {
  final GgArrayAltResponseHandler owner;

  GgArrayAltTypeToken(GgArrayAltResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
