/*
 * Declares static entry points that are implemented in the native library "bunker", so every call
 * below goes to native code. The static initializer loads that library when the class is first
 * initialized, before any of these methods can run. If the library cannot be found,
 * System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize, so none of the
 * methods can be used.
 */
package com.garrolix.libs.android.plugins.utils;

import android.app.Application;

public class Bunker {

    static {
        System.loadLibrary("bunker");
    }

    public static native void ii(Application application);

    public static native String mdfs(byte[] data);

    public static native boolean ctk(String pkgn);

    public static native boolean tkcb(String type, Object obj);

    public static native String bth(byte[] bs);

    public static native String btb6(byte[] bs);

    public static native byte[] htb(String s);

    public static native String tkrlc(String s1, String s2, String s3, String s4);

    public static native byte[] mdf(byte[] data);

    public static native byte[] xtdc2(byte[] data, String key);

    public static native byte[] xtdc(byte[] data);

    public static native byte[] xtec2(byte[] data, String key);

    public static native byte[] xtec(byte[] data);

    public static native byte[] b6tb(String data);

    public static native String xtecbs(byte[] data);

    public static native String xtecbs2(byte[] data, String key);

    public static native byte[] xtdcbs(String data);

    public static native byte[] xtdcbs2(String data, String key);
}
