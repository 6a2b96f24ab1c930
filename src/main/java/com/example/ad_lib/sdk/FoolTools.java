/*
 * Loads a native library when the class initializes; the four boolean checks on a Context and a
 * string are implemented in that library.
 */
package com.example.ad_lib.sdk;

import decoder.StringDecoder;

import android.content.Context;

public class FoolTools {
    static {
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    public static native boolean isCute(Context context, String str);

    public native static boolean isFool(Context context, String str);

    public native static boolean isGarbage(Context context, String str);

    public native static boolean isYou(Context context, String str);

}
