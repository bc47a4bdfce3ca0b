/*
 * Static pass-throughs to the debug, verbose and error levels of android.util.Log, with no
 * filtering or formatting of their own.
 */
package com.calterex.internal.mesh.client.impl;

import android.util.Log;

/**
 * Log wrapper for the REST client layer; every line goes to android.util.Log under the caller's tag.
 */
public class CSRLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
