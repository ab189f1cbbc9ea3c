package com.elreza.zmkm.model;

/** An entry of the cs list (DataUtils.getCsList); no caller reads a field yet. */
public class CS {
}
