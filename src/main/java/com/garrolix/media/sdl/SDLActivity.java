/*
 * Hosts video playback on a SurfaceView and drives it from a background thread. onActivityCreated
 * adds the surface and creates the renderer handle. Each new non-zero surface size goes to nr.cv
 * and to an OnPlayerCallback host, and the first such size starts the single player thread. That
 * thread repeats executeScript while looping is on. FfmpegExecutor hands the player handle back
 * through setPlayer, which also applies the loop flag. onDestroy sets the flags that end the loop
 * before it releases the handles.
 */
package com.garrolix.media.sdl;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.garrolix.media.fpl;
import com.garrolix.media.listeners.OnPlayerCallback;
import com.garrolix.media.nr;
import com.garrolix.videokit.activity.BaseAppCompatActivity;

/**
 * Base of the player screens. It puts the video surface into getPlayerViewGroup and, once the
 * surface has a size, runs a player thread that calls executeScript; while looping is on it calls
 * it again each time playback stops. When the thread ends without looping the screen finishes.
 */
public abstract class SDLActivity extends BaseAppCompatActivity {
    /** True while a player thread is running. */
    public static volatile boolean isSurfaceRunning = false;

    /**
     * Screen whose player thread started last. The static onNativeResize reads it, and onDestroy
     * clears it only if it still points at the same screen.
     */
    private static SDLActivity current = null;

    private SurfaceView surface = null;
    private long renderer = 0;
    /**
     * Read on the player thread in runPlayer to detect a new player; 0 until setPlayer is first
     * called.
     */
    private volatile long player = 0;
    /**
     * Set from setLoop and onDestroy, and read by the player thread between runs.
     */
    private volatile boolean loop = false;
    private volatile boolean destroyed = false;
    private Thread playerThread = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    public abstract ViewGroup getPlayerViewGroup();

    /** Starts playback for the current settings (through FfmpegExecutor); returns when it stops. */
    public abstract void executeScript();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        surface = new SurfaceView(this);
        getPlayerViewGroup().addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The handle from nr.nw() is kept for the screen's lifetime: every size goes to nr.cv with
        // it, and onDestroy passes it to nr.dl.
        renderer = nr.nw();
        surface.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> onSurfaceSize(r - l, b - t));
    }

    private void onSurfaceSize(int width, int height) {
        // Skipping zero sizes and repeats keeps layout passes that don't change the size from
        // calling nr.cv or the callback again; for example, 1080x1920 reported twice acts only the
        // first time.
        if (width <= 0 || height <= 0 || (width == surfaceWidth && height == surfaceHeight)) {
            return;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        nr.cv(renderer, width, height);
        // A subclass that also implements OnPlayerCallback hears the new size right after the
        // renderer gets it.
        if (this instanceof OnPlayerCallback) {
            ((OnPlayerCallback) this).onSurfaceViewSizeChanged(width, height);
        }
        // Only the first valid size starts a thread; playerThread is never cleared, so later
        // resizes only update the size.
        if (playerThread == null) {
            current = this;
            playerThread = new Thread(this::runPlayer, "SDLThread");
            playerThread.start();
        }
    }

    private void runPlayer() {
        isSurfaceRunning = true;
        try {
            do {
                // Remembering the handle lets the loop tell a run that opened a player apart from
                // one that returned at once.
                long before = player;
                executeScript();
                if (player == before) {
                    // Nothing was ready to play yet; try again shortly.
                    Thread.sleep(300);
                }
            } while (loop && !destroyed && !isFinishing());
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the screen still finishes below unless it is destroyed
            // or already finishing.
            Thread.currentThread().interrupt();
        } finally {
            isSurfaceRunning = false;
        }
        // Without looping, the end of playback closes the screen; finish is posted to the UI
        // thread because this code runs on the player thread.
        if (!destroyed && !isFinishing()) {
            runOnUiThread(this::finish);
        }
    }

    /** Called by FfmpegExecutor when it opens a player for this screen. */
    public void setPlayer(long handle) {
        player = handle;
        // Passes the current loop flag to each new player, so a setLoop made before the player
        // opened still applies.
        fpl.slp(handle, loop);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        // The flag is also stored, so later setPlayer calls and the runPlayer loop condition use
        // it.
        fpl.slp(player, loop);
    }

    public boolean isLoop() {
        return loop;
    }

    /** Tells the renderer the surface size again. */
    public static void onNativeResize() {
        SDLActivity a = current;
        if (a != null) {
            nr.cv(a.renderer, a.surfaceWidth, a.surfaceHeight);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing loop and setting destroyed first means a running player thread stops repeating
        // and does not call finish once executeScript returns.
        destroyed = true;
        loop = false;
        fpl.st(player);
        nr.dl(renderer);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
