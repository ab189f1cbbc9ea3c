package com.elreza.zmkm;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string built on the application package name.
         */
        public static final String JPUSH_MESSAGE="com.elreza.zmkm.permission.JPUSH_MESSAGE";
    }
}
