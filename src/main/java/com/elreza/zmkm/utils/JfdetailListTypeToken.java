/*
 * Captures ArrayList<Jfdetail> as a Gson TypeToken for getType(), keeping the handler that created
 * it in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Jfdetail;

import java.util.ArrayList;

class JfdetailListTypeToken extends TypeToken<ArrayList<Jfdetail>> {
  final JfdetailListResponseHandler owner;

  JfdetailListTypeToken(JfdetailListResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
