/*
 * Full-screen player that a caller starts through the static startPlay helpers, which pack a
 * title, a media path, a script text, a script file path and a duration into intent extras.
 * onActivityCreated reads these back and binds the controls and gestures. executeScript then turns
 * whichever source is present into a script for FfmpegExecutor.runScript, with this activity as
 * the callback. Buttons, seek-bar drags and touch gestures update the local position, volume,
 * playing and muted fields, send a player command and repaint. onAllTime and onCurrentTime feed
 * duration and position back, and a short overlay message shows an icon and text for each gesture
 * or mute change.
 */
package com.garrolix.media.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.media.listeners.OnPlayerCallback;
import com.garrolix.media.sdl.SDLActivity;
import com.garrolix.videokit.activity.BaseAppCompatActivity;

import java.io.File;

import unnamed.ScriptEncoder;
import unnamed.AnimIds;
import unnamed.ViewIds;
import unnamed.StringUtils;
import unnamed.StringRes;
import unnamed.FileUtils;
import unnamed.FfmpegExecutor;
import unnamed.DurationFormatter;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.StorageHelper;
import unnamed.DeviceUtils;

public class XgmPlayerActivity extends SDLActivity implements OnPlayerCallback {
    public static final Logger LOG = Logger.getLogger(XgmPlayerActivity.class);

    public ViewGroup playerContainer = null;
    public View touchArea = null;
    public View overlay = null;
    public IconTextView playButton = null;
    public IconTextView forwardButton = null;
    public IconTextView rewindButton = null;
    public IconTextView muteButton = null;
    public IconTextView messageIcon = null;
    public TextView positionText = null;
    public TextView durationText = null;
    public TextView messageText = null;
    public AppCompatSeekBar seekBar = null;
    public ContentLoadingProgressBar loadingBar = null;

    public boolean playing = false;
    public boolean muted = false;
    /**
     * A value of -1 means unknown; a caller may pass a real value through the KEY_DATA_4 extra.
     */
    public double duration = -1;
    public double position = 0;
    /**
     * Volume is kept locally in the range 0 to 1 and sent to the player as an absolute value on
     * each vertical gesture step.
     */
    public double volume = 1.0;
    /**
     * These hold the touch start point. They are moved forward after each counted gesture step, so
     * the next step is measured from there.
     */
    public double downX = 0, downY = 0;
    /**
     * The value is 0 until a move picks an axis, 1 for horizontal seeking and 2 for vertical
     * volume.
     */
    public int gestureMode = 0;
    public String scriptText = null;
    public String mediaPath = null;
    public String filePath = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ScriptEncoder.init(getApp());
        // The layout is set, and the container and loading bar are looked up, before the
        // superclass setup; getPlayerViewGroup returns this container.
        setContentView(LayoutRes.activity_player);

        playerContainer = getView(ViewIds.player_container);
        loadingBar = getView(ViewIds.vk_loading_bar);

        super.onActivityCreated(savedInstanceState);

        initToolbar();

        // These are the extras written by startPlay: KEY_DATA_1 is the title, KEY_DATA_2 the media
        // path, KEY_DATA_3 the script text, KEY_DATA_4 the duration and KEY_DATA_5 the script file
        // path.
        String title = getIntent().getStringExtra("KEY_DATA_1");
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(StringRes.m_play_title);
        }

        scriptText = getIntent().getStringExtra("KEY_DATA_3");
        filePath = getIntent().getStringExtra("KEY_DATA_5");
        mediaPath = getIntent().getStringExtra("KEY_DATA_2");
        // The duration is read before bindViews, so a missing or negative value is replaced there
        // by the fixed large duration.
        duration = getIntent().getDoubleExtra("KEY_DATA_4", -1.0);

        Drawable drawable = loadingBar.getIndeterminateDrawable();
        if (drawable != null) {
            // This tints the indeterminate spinner white; the spinner stays visible until the
            // first position callback hides it.
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

        bindViews();
        BaseAppCompatActivity.checkPoint(this, "point_215");
    }

    private void bindViews() {
        playButton = getView(ViewIds.view_play);
        positionText = getView(ViewIds.view_position);
        durationText = getView(ViewIds.view_duration);
        seekBar = getView(ViewIds.view_seek_bar);
        forwardButton = getView(ViewIds.view_forward);
        rewindButton = getView(ViewIds.view_rewind);
        touchArea = getView(ViewIds.view_panel);
        overlay = getView(ViewIds.view_overlay);
        messageIcon = getView(ViewIds.view_message_icon);
        messageText = getView(ViewIds.view_message_text);
        muteButton = getView(ViewIds.view_mute);

        playButton.setOnClickListener(v -> togglePlay());

        muteButton.setOnClickListener(v -> toggleMute());

        // Forward and rewind move five units relative to the current position through seekBy.
        forwardButton.setOnClickListener(v -> seekBy(5));

        rewindButton.setOnClickListener(v -> seekBy(-5));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

        // Gestures on the panel either seek or change volume; handleTouch picks which.
        touchArea.setOnTouchListener((v, e) -> handleTouch(v, e));

        // The message overlay starts hidden and is shown only by showMessage.
        overlay.setVisibility(View.GONE);

        if (duration < 0.0) {
            onAllTime(359999.0);
        }
    }

    /**
     * This works like the base screen's repaint: position and duration are floored for the seek
     * bar. It also switches the mute icon from the local muted flag.
     */
    private void updateUi() {
        int position2 = (int) Math.floor(position);
        String s = DurationFormatter.formatSeconds(position2);
        positionText.setText(s);
        seekBar.setProgress(position2);

        int duration2 = (int) Math.floor(duration);
        s = DurationFormatter.formatDuration(duration);
        durationText.setText(s);
        seekBar.setMax(duration2);

        int play_pic_id = playing ? StringRes.vk_icon_pause : StringRes.vk_icon_play;
        playButton.setText(play_pic_id);

        int mute_pic_id = muted ? StringRes.vk_icon_mute : StringRes.vk_icon_volume;
        muteButton.setText(mute_pic_id);
    }

    @Override
    public void onAllTime(double timeUs) {
        if (timeUs >= 0.0f) {
            this.duration = timeUs;
            runOnSafeUiThread(() -> updateUi());
        }
    }

    @Override
    public void onCurrentTime(double timeUs, boolean eof) {
        // At this point position still holds the previous value, because the update below runs
        // later on the UI thread. While that value is at most 3, a native resize is requested on
        // every callback, so it repeats during the first few units of playback.
        if (position <= 3.0) {
            SDLActivity.onNativeResize();
        }
        runOnSafeUiThread(() -> {
            position = timeUs > duration ? duration : timeUs;
            // The loading bar is hidden on the first position report and is not shown again here.
            loadingBar.setVisibility(View.GONE);
            updateUi();
        });
    }

    /**
     * This plays a media path with an unknown duration. Like every starter, it goes through
     * startPlay, which can block the calling thread for about five seconds.
     */
    public static boolean startPlayFileNoUiThread(Context context, String mediaPath, String title) {
        return startPlay(context, mediaPath, null, null, title, -1.0);
    }

    /**
     * A script is played as given; the duration may be -1 when it is unknown.
     */
    public static boolean startPlayScriptAt(Context context, String scriptText, String title, double duration) {
        return startPlay(context, null, scriptText, null, title, duration);
    }

    public static boolean startPlayScript(Context context, String scriptText, String title) {
        return startPlayScriptAt(context, scriptText, title, -1.0);
    }

    public static boolean startPlayFile(Context context, String mediaPath) {
        return startPlayFileNoUiThread(context, mediaPath, null);
    }

    /**
     * The file's absolute path travels in an extra, and executeScript later reads the file's text
     * as a script.
     */
    public static boolean startPlayFileAt(Context context, File playFile, String title, double duration) {
        return startPlay(context, null, null, playFile, title, duration);
    }

    /**
     * This polls isSurfaceRunning once a second, at most five times, so that a previous player
     * surface can end; if it is still running, the launch is refused with false. Otherwise every
     * extra is written, nulls included, except the file path, which is added only for a non-null
     * file. It returns true once startActivity has been called.
     */
    public static boolean startPlay(Context context, String mediaPath, String scriptText, File playFile, String title, double duration) {
        // 等待上一个播放界面结束，最多等待5次
        for (int i = 0; i < 5 && isSurfaceRunning; i++) {
            DeviceUtils.sleep(1000);
        }

        if (isSurfaceRunning) {
            return false;
        }

        Intent intent = new Intent(context, XgmPlayerActivity.class);
        intent.putExtra("KEY_DATA_2", mediaPath);
        intent.putExtra("KEY_DATA_3", scriptText);
        if (playFile != null) {
            intent.putExtra("KEY_DATA_5", playFile.getAbsolutePath());
        }
        intent.putExtra("KEY_DATA_4", duration);
        intent.putExtra("KEY_DATA_1", title);
        context.startActivity(intent);
        return true;
    }

    /**
     * This sends only the stop command and changes no local state.
     */
    private void stopPlayback() {
        FfmpegExecutor.sendCommand(getApp(), FfmpegExecutor.CMD_STOP);
    }

    private void togglePlay() {
        // The playing flag is flipped locally, not read from the player, and it drives the play
        // icon in updateUi.
        playing = !playing;
        FfmpegExecutor.sendCommand(getApp(), FfmpegExecutor.CMD_TOGGLE_PAUSE);
        runOnSafeUiThread(() -> updateUi());
    }

    private void seekTo(double offset) {
        // This is an absolute seek: the position and UI change at once, then the command is sent.
        position = offset;
        runOnSafeUiThread(() -> updateUi());
        FfmpegExecutor.sendCommandValue(getApp(), FfmpegExecutor.CMD_SEEK, offset);
    }

    public final void seekBy(double offset) {
        // A move past the end becomes an absolute seek to the duration; for example, position 118
        // with duration 120 and offset 5 gives seekTo(120). Otherwise the local position moves by
        // the offset and a relative seek is sent; for example, 10 with -5 gives 5 and CMD_SEEK_BY
        // -5.
        if (position + offset > duration) {
            seekTo(duration);
        } else {
            position += offset;
            runOnSafeUiThread(() -> updateUi());
            FfmpegExecutor.sendCommandValue(getApp(), FfmpegExecutor.CMD_SEEK_BY, offset);
        }
    }

    /**
     * This always returns true, which keeps the touch consumed so the view receives the later MOVE
     * events of the same gesture.
     */
    public final boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded and the axis is cleared, so each new touch chooses
                // its axis again.
                downX = event.getX();
                downY = event.getY();
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                double moveX = event.getX() - downX;
                double moveY = event.getY() - downY;
                // A move is ignored while it stays under 100 horizontally and under 3 vertically.
                // A horizontal gesture therefore needs a much larger first pull than a vertical
                // one.
                if (Math.abs(moveX) < 100.0 && Math.abs(moveY) < 3.0) {
                    // 移动距离太小， 不触发滑动事件
                    break;
                }
                // The first counted move fixes the axis. It stays until ACTION_DOWN resets gestureMode.
                if (gestureMode == 0) {
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        gestureMode = 1;// 左右滑动
                    } else {
                        gestureMode = 2;// 上下滑动
                    }
                }
                if (gestureMode == 1) {
                    // Each counted move event steps the position by one unit, not by the finger
                    // distance, and downX is then reset. A long drag therefore seeks in many
                    // one-unit steps.
                    double p = position;
                    if (Math.abs(moveX) < 3.0) {
                        // 滑的太慢， 不触发滑动事件
                    } else {
                        if (moveX < 0) {
                            p -= 1;
                        } else {
                            p += 1;
                        }
                        downX = event.getX();
                    }
                    // p is clamped to the range 0 to duration, so dragging never seeks outside the
                    // known length.
                    if (p < 0) {
                        p = 0;
                    }
                    if (p > duration) {
                        p = duration;
                    }
                    // The icon follows the sign of moveX, even when the step was skipped because
                    // the move was too slow.
                    int pic_id = 0;
                    if (moveX < 0) {
                        pic_id = StringRes.vk_icon_jump_l;
                    } else {
                        pic_id = StringRes.vk_icon_jump_r;
                    }
                    showMessage("", pic_id);
                    // The seek is sent on every handled move, even when p is unchanged.
                    seekTo(p);
                } else {
                    if (Math.abs(moveY) < 3.0) {
                        // 滑的太慢， 不触发滑动事件
                    } else {
                        // Screen y grows downward, so moving up gives a negative moveY and raises
                        // the volume by 0.01 per counted move; downY is then reset.
                        if (moveY < 0) {
                            volume += 0.01;
                        } else {
                            volume -= 0.01;
                        }
                        downY = event.getY();
                    }

                    // Volume is clamped to 0 to 1 before display and sending.
                    if (volume < 0) {
                        volume = 0;
                    }

                    if (volume > 1) {
                        volume = 1;
                    }

                    // For example, volume 0.37 gives the text 37%.
                    String volumeStr = StringUtils.format("%.0f%%", volume * 100.0f);
                    showMessage(volumeStr, StringRes.vk_icon_volume);
                    FfmpegExecutor.sendCommandValue(getApp(), FfmpegExecutor.CMD_VOLUME, volume);
                }
                break;
        }
        return true;
    }

    public final void toggleMute() {
        // The muted flag is flipped locally, just like playing, and drives the mute icon.
        muted = !muted;
        FfmpegExecutor.sendCommand(getApp(), FfmpegExecutor.CMD_TOGGLE_MUTE);
        showMessage("", muted ? StringRes.vk_icon_mute : StringRes.vk_icon_volume);
        runOnSafeUiThread(() -> updateUi());
    }

    @Override
    public void executeScript() {
        // Nothing runs once the activity is finished.
        if (!isFinished) {
            String scriptCode = null;

            // Sources are tried in this order: an existing media file, then the script text, then
            // the script file. A media path whose file is missing falls through to the other two.
            if (StringUtils.isNotEmpty(mediaPath) && new File(mediaPath).exists()) {
                String mediaType = FileUtils.getExtension(mediaPath);
                // The extension comes with its leading dot, as the extension set holds it.
                if (StringUtils.isNotEmpty(mediaType) && FileUtils.EXTENSIONS.contains(mediaType)) {
                    // A known extension picks the second stored template and anything else picks
                    // the first. The chosen template is filled with the media path and then
                    // encoded.
                    scriptCode = StorageHelper.getString("play_script_2");
                } else {
                    scriptCode = StorageHelper.getString("play_script_1");
                }
                scriptCode = StringUtils.format(scriptCode, mediaPath);
                scriptCode = ScriptEncoder.encode(scriptCode);
            } else if (StringUtils.isNotEmpty(scriptText)) {
                // Script text and file contents are passed on as they are, without
                // ScriptEncoder.encode.
                scriptCode = scriptText;
            } else if (StringUtils.isNotEmpty(filePath)) {
                scriptCode = FileUtils.readText(new File(filePath));
            }

            if (StringUtils.isNotEmpty(scriptCode)) {
                FfmpegExecutor.runScript(scriptCode, this);
            } else {
                // When no source yields text, or the script file is empty, an error toast is shown
                // and nothing runs.
                toast(StringRes.error_9);
            }
        }
    }

    @Override
    public ViewGroup getPlayerViewGroup() {
        return playerContainer;
    }

    public final void showMessage(String msg, int iconId) {
        // An empty message hides the text label, so only the icon is shown.
        if (StringUtils.isNotEmpty(msg)) {
            messageText.setText(msg);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        messageIcon.setText(iconId);

        Animation aniHide = AnimationUtils.loadAnimation(this, AnimIds.anim_out);
        aniHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlay.setVisibility(View.GONE);
            }
        });

        // Any running hide animation is cleared before the overlay is shown, so repeated messages
        // during a drag restart the animation. The overlay goes away when the newly started
        // animation ends.
        overlay.clearAnimation();
        overlay.setVisibility(View.VISIBLE);
        overlay.startAnimation(aniHide);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        stopPlayback();
    }

}
