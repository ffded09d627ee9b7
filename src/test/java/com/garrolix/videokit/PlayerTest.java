/*
 * Drives the ffmpeg-backed full player, the flip preview and the ExoPlayer screen under
 * Robolectric, and checks play, pause, seek, mute, looping and shutdown through the screens'
 * public fields. setUp starts the local API server before passWelcome, so every request the
 * welcome flow makes already goes to that server. tearDown stops the server and then waits for
 * SDLActivity.isSurfaceRunning to clear, so one test's playback does not carry into the next.
 * Player state changes off the test thread, so every check of it goes through TestSupport.waitFor,
 * which pumps the main looper between polls; a plain read right after a click would see stale
 * values.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.media3.common.Player;

import com.garrolix.libs.android.plugins.activity.AdMediaPlayerActivity;
import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.media.sdl.SDLActivity;
import com.garrolix.videokit.activity.VKFlipActivity;
import com.garrolix.videokit.activity.VKRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.ApiServer;
import unnamed.DownloadTask;
import unnamed.ExportRecord;
import unnamed.HistoryRecorder;
import unnamed.StorageHelper;
import unnamed.ViewIds;

/** The ffmpeg player screens (full player, tool preview) and the ExoPlayer screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Deleted after each test; the preview and ExoPlayer tests make their media here, while the
     * full-player test writes its clip into the kit directory instead.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // startServer comes first: it installs the proxy routing, waits for the app to initialize
        // and sets api_url before any screen opens.
        server = TestSupport.startServer();
        // from the program's start: a screen opened otherwise goes back to the welcome screen
        TestSupport.passWelcome();
    }

    @After
    public void tearDown() {
        server.stop();
        // The running flag is static and shared by every player, so it is the only thing checked
        // here; the result of waitFor is not asserted, so this waits at most 60 s and then goes
        // on.
        waitFor(() -> !SDLActivity.isSurfaceRunning);
    }

    /**
     * Calls the bar's listener directly with fromUser true, as a drag would, without moving the
     * bar; the players read the progress as seconds, so 2 brings the position to about 2.
     */
    private static void seekBarDrag(android.widget.SeekBar bar, int progress) {
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void fullPlayerFromRecordsPlaysPausesSeeksMutesAndStops() throws Exception {
        VKApp app = (VKApp) TestSupport.app();
        File video = TestSupport.makeVideo(new File(StorageHelper.getKitDir(app)), "clip.mp4", 3, 160, 120);
        ExportRecord record = new ExportRecord();
        // The record goes into the history database before the records screen is built, so its
        // list loads it; the adapter then holds two rows, and the clip's play button sits in row
        // 1.
        record.setType(7);
        record.setFile(video);
        new HistoryRecorder(app, app.getDatabase()).record(record);
        VKRecordActivity records = Robolectric.buildActivity(VKRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> records.adapter.getCount() == 2));
        records.adapter.getView(1, null, records.listView).findViewById(ViewIds.btn_play).performClick();
        // Robolectric records started activities instead of launching them: peek waits without
        // consuming, and getNextStartedActivity then takes the intent so it can be fed to
        // buildActivity.
        assertTrue("the player opens", waitFor(() -> shadowOf(records).peekNextStartedActivity() != null));
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(XgmPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<XgmPlayerActivity> c = Robolectric.buildActivity(XgmPlayerActivity.class, intent).setup().visible();
        XgmPlayerActivity player = c.get();
        // The clip is made 3 s long, and the measured duration may differ slightly, so it must
        // fall within 2.5 to 3.5; the label shows it rounded to whole seconds.
        assertTrue("duration shown", waitFor(() -> player.duration > 2.5 && player.duration < 3.5
                && "00:00:03".equals(String.valueOf(player.durationText.getText()))));
        assertEquals("clip.mp4", String.valueOf(player.getTitle()));

        // play, then pause: the position stands still
        player.playButton.performClick();
        assertTrue("plays", waitFor(() -> player.position >= 1 && "00:00:01".equals(String.valueOf(player.positionText.getText()))));
        player.playButton.performClick();
        // The first 300 ms let the pause take hold; over the next 700 ms the position may move at
        // most 0.05 s.
        TestSupport.idle(300);
        double paused = player.position;
        TestSupport.idle(700);
        assertEquals(paused, player.position, 0.05);

        // +5 s past the end jumps to the end; -5 s from there starts over at 0
        player.forwardButton.performClick();
        // Exact to 0.001, so the jump is capped at the duration: from about 1 s, 1 + 5 = 6 becomes
        // about 3.
        assertEquals(player.duration, player.position, 0.001);
        player.rewindButton.performClick();
        player.playButton.performClick();
        // The upper bound of 1.5 shows that playback restarted near 0 and did not stay at the end.
        assertTrue("replays from the start", waitFor(() -> player.position > 0 && player.position < 1.5));

        // seek bar: a drag to 2 s goes on from there
        seekBarDrag(player.seekBar, 2);
        assertTrue(waitFor(() -> player.position >= 2 && player.position < 3));

        // mute
        player.muteButton.performClick();
        assertTrue(player.muted);
        assertEquals(player.getString(unnamed.StringRes.vk_icon_mute), String.valueOf(player.muteButton.getText()));

        // back stops the run and closes the screen
        player.onBackPressed();
        assertTrue("closes", waitFor(() -> player.isFinishing() && !SDLActivity.isSurfaceRunning));
    }

    @Test
    public void fullPlayerShowsMessageForMissingFile() {
        // The path's directory does not exist; the player must show the toast, finish and also
        // clear the running flag, so a failed open leaves no run behind.
        Intent intent = new Intent(TestSupport.app(), XgmPlayerActivity.class).putExtra("KEY_DATA_2", "/nowhere/gone.mp4");
        XgmPlayerActivity player = Robolectric.buildActivity(XgmPlayerActivity.class, intent).setup().visible().get();
        assertTrue(waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> player.isFinishing() && !SDLActivity.isSurfaceRunning));
    }

    @Test
    public void flipPreviewPlaysSeeksAndBackStops() throws Exception {
        File video = TestSupport.makeVideo(folder.getRoot(), "in.mp4", 3, 160, 120);
        // The extra carries the input video's absolute path.
        Intent intent = new Intent(TestSupport.app(), VKFlipActivity.class).putExtra("KVFP", video.getAbsolutePath());
        VKFlipActivity flip = Robolectric.buildActivity(VKFlipActivity.class, intent).setup().visible().get();
        boolean started = waitFor(() -> SDLActivity.isSurfaceRunning && flip.duration > 2.5 && flip.duration < 3.5);
        // The message packs the running flag, duration, probe info, view size and finishing state
        // into the failure text, so a timeout shows which of them was missing.
        assertTrue("preview starts: running " + SDLActivity.isSurfaceRunning + " duration " + flip.duration + " info " + flip.videoInfo
                + " view " + flip.viewWidth + "x" + flip.viewHeight + " finishing " + flip.isFinishing(), started);

        flip.playButton.performClick();
        assertTrue("plays", waitFor(() -> flip.isPlaying() && flip.position >= 1));
        flip.playButton.performClick();
        // The preview is paused before the drag, and the position is checked right after it
        // without a wait, so the seek must take effect at once.
        seekBarDrag(flip.seekBar, 2);
        assertEquals(2, flip.position, 0.001);
        flip.playButton.performClick();
        assertTrue("goes on from the seek", waitFor(() -> flip.position > 2.2));

        // the preview loops: after the end it starts over
        boolean looped = waitFor(() -> flip.position < 1 && SDLActivity.isSurfaceRunning);
        // After the position has passed 2.2 on a 3 s clip, only a restart brings it back under 1,
        // and the flag must still be set, so the run goes on instead of ending.
        assertTrue("loops: position " + flip.position + " duration " + flip.duration + " running " + SDLActivity.isSurfaceRunning
                + " finishing " + flip.isFinishing(), looped);

        flip.onBackPressed();
        assertTrue("back stops the preview", waitFor(() -> !SDLActivity.isSurfaceRunning && flip.isFinishing()));
    }

    @Test
    public void exoPlayerPreparesThePlaylistWithRepeatAll() throws Exception {
        File a = TestSupport.makeVideo(folder.getRoot(), "a.mp4", 2, 160, 120);
        File b = TestSupport.makeAudio(folder.getRoot(), "b.m4a", 2);
        // A plain host activity only receives the intent that startWithUris starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdMediaPlayerActivity.startWithUris(host, null, new String[]{
                android.net.Uri.fromFile(a).toString(), android.net.Uri.fromFile(b).toString()});
        Intent intent = shadowOf(host).getNextStartedActivity();
        AdMediaPlayerActivity screen = Robolectric.buildActivity(AdMediaPlayerActivity.class, intent).setup().get();
        // The player exists right after setup, so no wait comes before these checks; only the
        // state change from idle needs one.
        Player player = screen.player;
        assertNotNull(player);
        assertEquals(2, player.getMediaItemCount());
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
        // Any state after STATE_IDLE (buffering, ready or ended) shows that prepare ran on the
        // playlist.
        assertTrue("prepared", waitFor(() -> player.getPlaybackState() != Player.STATE_IDLE));
        // The title is the first item's file name.
        assertEquals("a.mp4", String.valueOf(screen.getTitle()));
        assertFalse(player.getPlayerError() != null);
    }
}
