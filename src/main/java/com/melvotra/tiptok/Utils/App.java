package com.melvotra.tiptok.Utils;

/**
 * The lookup address and request part, held in the native library.
 */
public class App {
    static {
        // This runs once, when the class is first used. If libtiptok is missing, that use fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("tiptok");
    }

    public static native String BaseUrlFromJNI();

    public static native String TipTokReq();
}
