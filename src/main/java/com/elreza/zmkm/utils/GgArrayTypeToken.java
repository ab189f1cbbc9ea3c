/*
 * Captures LinkedList<GG> for Gson's getType() in GgArrayResponseHandler, holding that handler in
 * owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.GG;

import java.util.LinkedList;

class GgArrayTypeToken extends TypeToken<LinkedList<GG>> {
  final GgArrayResponseHandler owner;

  GgArrayTypeToken(GgArrayResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
