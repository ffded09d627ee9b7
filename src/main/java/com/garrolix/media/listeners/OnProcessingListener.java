/*
 * Callbacks for one ffmpeg command's lifetime: begin, repeated progress in seconds, end with
 * success and message, and a stop check that is polled while the command runs.
 */
package com.garrolix.media.listeners;

/**
 * Progress of one ffmpeg command run through FfmpegExecutor. The id is the command text.
 */
public interface OnProcessingListener {
    void onProcessBegin(String id);

    /**
     * time is the output position in seconds reached so far.
     */
    void onProcessUpdated(String id, double time);

    void onProcessEnd(String id, boolean success, String message);

    /**
     * Asked while the command runs; true stops it, and it then counts as failed.
     */
    boolean wantToStop(String id);
}
