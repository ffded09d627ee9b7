/*
 * One process-wide static flag with no setter; callers assign the field directly.
 */
package unnamed;

/** Switch for debug logging (DebugLog); off unless set. */
public abstract class DebugFlags {
    public static boolean enabled;
}
