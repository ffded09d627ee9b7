/*
 * Video view that shows frames through a GL surface and syncs a seek bar and time label with
 * playback, using the handles playerHandle and rendererHandle. On surface creation, the renderer
 * handle comes from nr.nw(), gets the two shader assets and is bound to playerHandle through
 * fpl.sy. So playerHandle must be set before the surface is created. Progress callbacks move the
 * bar and label unless the user is dragging. Releasing the drag seeks, and finalize frees both
 * handles.
 */
package com.garrolix.media.widget;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garrolix.media.fpl;
import com.garrolix.media.nr;
import com.garrolix.videokit.VKApp;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.FileUtils;
import unnamed.StringUtils;

public class XgmVideoPlayer extends RelativeLayout implements GLSurfaceView.Renderer, SeekBar.OnSeekBarChangeListener {
    public VKApp app;
    public TextView timeLabel;
    public AppCompatSeekBar seekBar;

    public long playerHandle;
    public long rendererHandle;

    public double duration;
    /**
     * True while the user drags this view's seek bar, so incoming progress does not move the thumb
     * under their finger.
     */
    public boolean tracking;

    protected XgmVideoPlayer() {
        super(null);
    }

    /**
     * Returns null if opening or reading throws IOException, and that null then reaches nr.ii as
     * shader source.
     */
    public final String readAsset(String fn) {
        String ret = null;
        try {
            InputStream is = app.getAssets().open(fn);
            ret = FileUtils.readString(is, "UTF-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void seekTo(double pos) {
        fpl.sk(playerHandle, pos);
    }

    @Override
    public void finalize() throws Throwable {
        fpl.dl(playerHandle);
        nr.dl(rendererHandle);
        super.finalize();
    }

    public double getDuration() {
        return duration;
    }

    public int getStatus() {
        return fpl.gst(playerHandle);
    }

    public int getVideoHeight() {
        return fpl.gg(playerHandle);
    }

    public int getVideoWidth() {
        return fpl.gk(playerHandle);
    }

    /**
     * Drops every comma-separated entry starting with "aformat" (case-insensitive, leading spaces
     * ignored) and always appends the fixed one, e.g. "volume=2, AFormat=x" becomes
     * "volume=2,aformat=sample_fmts=s16:channel_layouts=stereo:sample_rates=44100".
     */
    public void setAudioFilter(String filterDesc) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(filterDesc)) {
            String[] oldFilters = filterDesc.split(",");
            for (String oldFilter : oldFilters) {
                String of = oldFilter.trim().toLowerCase();
                if (!of.startsWith("aformat")) {
                    sb.append(oldFilter).append(",");
                }
            }
        }
        sb.append("aformat=sample_fmts=s16:channel_layouts=stereo:sample_rates=44100");
        fpl.saf(playerHandle, sb.toString());
    }

    public void setPause(boolean z) {
        fpl.szt(playerHandle, z);
    }

    public void setVideoFilter(String filterDesc) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(filterDesc)) {
            String[] oldFilters = filterDesc.split(",");
            for (String oldFilter : oldFilters) {
                String of = oldFilter.trim().toLowerCase();
                // Kept entries are appended untrimmed, e.g. "scale=640:360,format=rgb24" becomes
                // "scale=640:360,format=pix_fmts=yuv420p".
                if (!of.startsWith("format")) {
                    sb.append(oldFilter).append(",");
                }
            }
        }
        sb.append("format=pix_fmts=yuv420p");
        fpl.svf(playerHandle, sb.toString());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nr.d(rendererHandle);
    }

    public void onPlayProgressChanged(double curr) {
        // Truncates to whole units, the same units the seek bar's progress uses and
        // onStopTrackingTouch passes back to seekTo.
        long t = (long) curr;
        timeLabel.post(() -> {
            // tracking is read when the posted task runs, not when progress arrived.
            if (!tracking) {
                updateTimeLabel(t);
                seekBar.setProgress((int) t);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both drags and setProgress calls, so the label follows the thumb during a drag.
        updateTimeLabel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == this.seekBar) {
            tracking = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == this.seekBar) {
            double progress = seekBar.getProgress();
            Log.e("==========", "seekto " + progress);
            seekTo(progress);
            // Cleared only after the seek is issued, so progress updates resume from the new
            // position.
            tracking = false;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nr.cv(rendererHandle, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        rendererHandle = nr.nw(); // 创建渲染句柄
        String vertexShaderCode = readAsset("yuv2rgb.vert");
        String fragmentShaderCode = readAsset("yuv2rgb.frag");
        nr.ii(rendererHandle, vertexShaderCode, fragmentShaderCode); // 用着色器初始化渲染器
        // Binds the renderer created above to the player.
        fpl.sy(playerHandle, rendererHandle);
    }

    public final void updateTimeLabel(final long t) {
        // For t = 3725: hour = 1, mins = 2, seconds = 5, shown as "01:02:05"; hours do not wrap at
        // 24.
        final int hour = (int) (t / 3600);
        final int mins = (int) ((t % 3600) / 60);
        final int seconds = (int) (t % 60);
        timeLabel.post(() -> timeLabel.setText(StringUtils.format("%02d:%02d:%02d", hour, mins, seconds)));
    }
}
