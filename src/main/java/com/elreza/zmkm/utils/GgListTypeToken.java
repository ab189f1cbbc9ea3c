/*
 * Subclassing fixes the type argument, so getType() yields LinkedList<GG>; owner only keeps the
 * GgListResponseHandler that created it and is not read here.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.GG;

import java.util.LinkedList;

/**
 * Keeps the LinkedList<GG> type argument readable by Gson at runtime.
 */
class GgListTypeToken extends TypeToken<LinkedList<GG>> {
  final GgListResponseHandler owner;

  GgListTypeToken(GgListResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
