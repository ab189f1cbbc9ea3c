/*
 * Subclasses Gson's TypeToken so that getType() yields Cert, and keeps the handler that created it
 * in owner.
 */
package com.elreza.zmkm.utils;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.model.Cert;

class CertTypeToken extends TypeToken<Cert> {
  final CertResponseHandler owner;

  CertTypeToken(CertResponseHandler owner) {
    super();
    this.owner = owner;
  }

}
