/*
 * Captures LinkedList<CS> as a Gson TypeToken so the data array is built with CS elements; owner
 * keeps the creating handler.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.CS;

import java.util.LinkedList;

class CsListTypeToken extends TypeToken<LinkedList<CS>> {
  final CsListResponseHandler owner;

  CsListTypeToken(CsListResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
