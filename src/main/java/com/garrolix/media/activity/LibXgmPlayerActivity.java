/*
 * Base player screen that drives an external player through FfmpegExecutor commands and shows its
 * progress in a play button, two time labels and a seek bar. A user action (play button or
 * seek-bar drag) changes local state first, then sends a command, then repaints through updateUi
 * on the UI thread. The player callbacks onAllTime and onCurrentTime feed duration and position
 * back into the same fields. The playing flag is kept locally and flipped on each toggle; it is
 * not read back from the player. initViews must run before any callback reaches updateUi, because
 * updateUi dereferences the views it binds.
 */
package com.garrolix.media.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.media.listeners.OnPlayerCallback;
import com.garrolix.media.sdl.SDLActivity;
import com.garrolix.videokit.activity.BaseAppCompatActivity;

import unnamed.ScriptEncoder;
import unnamed.ViewIds;
import unnamed.StringRes;
import unnamed.FfmpegExecutor;
import unnamed.DurationFormatter;
import unnamed.Logger;

public abstract class LibXgmPlayerActivity extends SDLActivity implements OnPlayerCallback {
    public static final Logger LOG = Logger.getLogger(LibXgmPlayerActivity.class);

    public View panel = null;
    public IconTextView playButton = null;
    public TextView positionText = null;
    public TextView durationText = null;
    public AppCompatSeekBar seekBar = null;

    public boolean playing = false;
    public boolean ended = false;
    /**
     * A value of -1 means no duration is known yet; initViews replaces it with a fixed large
     * value.
     */
    public double duration = -1;
    public double position = 0;
    public double speed = 1.0;
    public boolean warned = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ScriptEncoder.init(getApp());
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        // Looping is turned on here; in the code shown, only stopPlayback turns it off.
        setLoop(true);
        initViews();
        BaseAppCompatActivity.checkPoint(this, "point_215");
    }

    public final void initViews() {
        playButton = getView(ViewIds.view_play);
        positionText = getView(ViewIds.view_position);
        durationText = getView(ViewIds.view_duration);
        seekBar = getView(ViewIds.view_seek_bar);
        panel = getView(ViewIds.view_panel);

        playButton.setOnClickListener(v -> togglePlay());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags trigger a seek. The setProgress calls from updateUi arrive with
            // fromUser false, so they do not echo a seek back to the player.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 拖动进度条时响应
                if (fromUser) {
                    // 实现拖动进度条后的逻辑
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动进度条时响应
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 结束拖动进度条时响应
            }
        });

        // With no known duration, a fixed large duration is set, so the seek bar max and the
        // duration text get a non-negative range.
        if (duration < 0.0) {
            onAllTime(359999.0);
        }
    }

    private void updateUi() {
        // Position and duration are floored to whole units for the seek bar; for example, position
        // 12.7 gives progress 12. The duration text, however, is formatted from the unfloored
        // value.
        int position2 = (int) Math.floor(position);
        String s = DurationFormatter.formatSeconds(position2);
        positionText.setText(s);
        seekBar.setProgress(position2);

        int duration2 = (int) Math.floor(duration);
        s = DurationFormatter.formatDuration(duration);
        durationText.setText(s);
        seekBar.setMax(duration2);

        int pic_id = playing ? StringRes.vk_icon_pause : StringRes.vk_icon_play;
        playButton.setText(pic_id);
    }

    @Override
    public void onAllTime(double timeUs) {
        // Negative durations are ignored, so a callback can never write back the -1 "unknown"
        // value.
        if (timeUs >= 0.0f) {
            this.duration = timeUs;
            runOnSafeUiThread(() -> updateUi());
        }
    }

    @Override
    public void onCurrentTime(double timeUs, boolean eof) {
        runOnSafeUiThread(() -> {
            // The position is clamped to the known duration; for example, duration 120 with timeUs
            // 121.5 gives position 120. The eof flag is not used.
            position = timeUs > duration ? duration : timeUs;
            updateUi();
        });
    }

    @Override
    public void onSurfaceViewSizeChanged(int width, int height) {
    }

    public void warnOnce() {
        showWarning(false);
    }

    /**
     * warned is set after the first toast, so later calls show nothing unless force is true.
     */
    public void showWarning(boolean force) {
        if (force || !warned) {
            toastWarning(StringRes.drawingTip_1);
            warned = true;
        }
    }

    public void togglePlay() {
        playing = !playing;
        FfmpegExecutor.sendCommand(getApp(), FfmpegExecutor.CMD_TOGGLE_PAUSE);
        runOnSafeUiThread(() -> updateUi());
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike resetPlayback, this also turns looping off and leaves the playing flag as it is.
     */
    public void stopPlayback() {
        setLoop(false);
        FfmpegExecutor.sendCommand(getApp(), FfmpegExecutor.CMD_STOP);
    }

    /**
     * This clears the playing flag and sends a stop, but leaves looping on.
     */
    public void resetPlayback() {
        playing = false;
        FfmpegExecutor.sendCommand(getApp(), FfmpegExecutor.CMD_STOP);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // The stop is sent before the activity finishes.
        stopPlayback();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // This only sends the stop; the superclass back handling is not called here.
        stopPlayback();
    }

    public void seekTo(double offset) {
        // The position and UI move at once, before the player reports back. The seek value is
        // absolute; when it comes from the seek bar, it is the whole-unit progress.
        position = offset;
        runOnSafeUiThread(() -> updateUi());
        FfmpegExecutor.sendCommandValue(getApp(), FfmpegExecutor.CMD_SEEK, offset);
    }
}
