/*
 * Captures ArrayList<LifeShareTalk> as a Gson TypeToken so getType() keeps the element type; the
 * constructor takes a LifeShareTalkListResponseHandler and keeps it in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.LifeShareTalk;

import java.util.ArrayList;

class LifeShareTalkListTypeToken extends TypeToken<ArrayList<LifeShareTalk>> {
  final LifeShareTalkListResponseHandler owner;

  LifeShareTalkListTypeToken(LifeShareTalkListResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
