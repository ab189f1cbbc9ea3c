/*
 * Captures LinkedList<Identity> as a Gson TypeToken so getType() keeps the element type, and
 * stores the creating handler in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Identity;

import java.util.LinkedList;

class IdentityListTypeToken extends TypeToken<LinkedList<Identity>> {
  final IdentityListResponseHandler owner;

  IdentityListTypeToken(IdentityListResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
