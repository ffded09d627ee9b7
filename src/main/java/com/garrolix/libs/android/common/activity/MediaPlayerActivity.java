/*
 * Plays one or more media URIs as a looping ExoPlayer playlist on a toolbar screen that keeps the
 * display on. Callers use startWithFile or startWithUris, which pass a title and a URI array as
 * intent extras. onCreate reads them back, finishes with an error toast when the array is empty,
 * and otherwise builds one media item per URI, using the URI itself as the media id. The
 * mediaTitles map is filled in that same loop and supplies the screen title each time playback
 * moves to another item, but only when the title extra is empty. onPause and onResume share
 * wasPlaying so that playback resumes only if it was running when the screen was left.
 */
package com.garrolix.libs.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.StringRes2;
import unnamed.StringUtils;

public class MediaPlayerActivity extends BaseAppCompatActivity {
    public ExoPlayer player = null;
    public PlayerView playerView = null;
    public ViewGroup container = null;
    public String title = null;
    /**
     * Maps each media id, which is the URI string, to the URI's last path segment, for use as a
     * display title.
     */
    public Map<String, String> mediaTitles = new HashMap<String, String>();
    /**
     * Set in onPause and consumed in onResume; true only when the player was actually playing at
     * the moment of pausing.
     */
    public boolean wasPlaying = false;

    public static void startWithFile(Activity context, String title, String playFile) {
        // Turns a local path into a file URI so it takes the same single path as any other URI, as
        // a one-element array.
        startWithUris(context, title, new String[]{Uri.fromFile(new File(playFile)).toString()});
    }

    public static void startWithUris(Activity context, String title, String[] playUris) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("PLAY_URIS", playUris);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutRes2.activity_media_player);
        initToolbar();

        setTitle(StringRes2.media_player);

        playerView = getView(IdRes.player_view);
        container = getView(IdRes.container);
        String[] playUris2 = getIntent().getStringArrayExtra("PLAY_URIS");
        // A null or empty array returns before the player is built, so player stays null; the null
        // checks in onPause, onResume and onDestroy rely on this.
        if(playUris2==null || playUris2.length<=0) {
            toastError(StringRes2.no_media_to_play);
            finish();
            return;
        }

        title = getIntent().getStringExtra("TITLE");
        if(StringUtils.isNotBlank(title)) {
            setTitle(title);
        } else {
            String title2 = playUris2[0];
            setTitle(title2.substring( title2.lastIndexOf("/")+1) );
        }

        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                // Uses isEmpty, not isBlank, so a title of only spaces falls back at creation but
                // still blocks these per-item updates.
                if(mediaItem != null && StringUtils.isEmpty(title) && mediaTitles.containsKey(mediaItem.mediaId) ) {
                    setTitle(mediaTitles.get(mediaItem.mediaId));
                }
            }
        });

        // Loops over the whole playlist, so after the last item playback returns to the first.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        for (String uri : playUris2) {
            // The URI doubles as the media id, so duplicate URIs share one mediaTitles entry,
            // which holds the same title for both.
            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMediaId(uri).build();
            mediaTitles.put(mediaItem.mediaId, uri.substring(uri.lastIndexOf("/")+1));
            player.addMediaItem(mediaItem);
        }

        // prepare must come before play for the player to load the first item.
        player.prepare();
        player.play();
    }

    @Override
    public void onDestroy() {
        if(player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(player != null && wasPlaying) {
            player.setPlayWhenReady(true);
            int state = player.getPlaybackState();

            // Cleared so a later resume, after a pause in which nothing was playing, does not
            // restart playback.
            wasPlaying = false;
        }
    }

    @Override
    public void onPause() {
        // Reset first so that pausing while stopped cannot leave a stale true from an earlier
        // pause.
        wasPlaying = false;
        if(player != null && player.isPlaying()) {
            wasPlaying = player.isPlaying();
            player.setPlayWhenReady(false);
            int state = player.getPlaybackState();
        }
        super.onPause();
    }
}
