/*
 * Ten constants whose ordinals follow declaration order, so inserting one shifts every later
 * ordinal.
 */
package unnamed;

/**
 * Enum for platform targets.
 */
public enum PlatformTarget {
    AUTO,
    DOUYIN_ONLY,
    LITE_ONLY,
    HOTSOON_ONLY,
    LITE_AND_HOTSOON,
    DOUYIN_AND_HOTSOON,
    DOUYIN_AND_LITE,
    SEARCH_ONLY,
    SELECT_ONLY,
    MAYA_ONLY
}
