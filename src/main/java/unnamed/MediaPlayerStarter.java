/*
 * Runnable that hands the captured MediaPlayer to the video holder through f. It then calls zzb on
 * whatever g() returns, skipping that step when g() is null.
 */
package unnamed;

import android.media.MediaPlayer;

import com.google.android.gms.internal.ads.zzcfw;

import java.util.Objects;

public final class MediaPlayerStarter implements Runnable {
    public final MediaPlayer player;
    public final zzcfw videoHolder;

    public MediaPlayerStarter(zzcfw videoHolder, MediaPlayer player) {
        this.player = player;
        Objects.requireNonNull(videoHolder);
        this.videoHolder = videoHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        zzcfw videoHolder = this.videoHolder;
        MediaPlayer player = this.player;

        videoHolder.f(player);

        if (videoHolder.g() != null) {
            videoHolder.g().zzb();
        }
    }
}
