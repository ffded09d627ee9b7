/*
 * Callbacks a player screen implements to learn the total duration, the current position with an
 * end-of-file flag, and the surface size.
 */
package com.garrolix.media.listeners;

/**
 * Reports from the player to the screen that shows it. Times are in seconds.
 */
public interface OnPlayerCallback {
    void onAllTime(double duration);

    void onCurrentTime(double position, boolean eof);

    default void onSurfaceViewSizeChanged(int width, int height) {
    }
}
