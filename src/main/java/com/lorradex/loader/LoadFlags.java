/*
 * Three static switches shared by the whole process; they start false and nothing here resets
 * them, so callers both set and clear them.
 */
package com.lorradex.loader;

/**
 * Process-wide load flags: set when a load is requested and started; forceReload makes the next
 * preload check treat the cache as empty.
 */
public final class LoadFlags {
    public static boolean loadRequested = false;
    public static boolean loadStarted = false;
    public static boolean forceReload = false;
}
