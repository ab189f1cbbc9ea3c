/*
 * Captures ArrayList<Jfgz> for Gson's getType(), and stores the JfgzListResponseHandler that
 * created it in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Jfgz;

import java.util.ArrayList;

class JfgzListTypeToken extends TypeToken<ArrayList<Jfgz>> {
  final JfgzListResponseHandler owner;

  JfgzListTypeToken(JfgzListResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
