/*
 * Runs the album, subtitle, MD5 change, audio track and audio mix tools end to end under
 * Robolectric. Inputs are made by an ffmpeg process on the host, and outputs are judged by probed
 * streams, raw grey frames, detected volume and file hashes. Each test reaches its tool through
 * openTool, which taps a main-screen tile, answers any picker and builds the tool from the intent
 * the main screen started; nextStarted does the same hand-off for the preview player. Dialog steps
 * go through latestDialog, confirm and settle, which idle the main looper so click handlers run
 * before the next assertion.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.answerPicker;
import static com.garrolix.videokit.TestSupport.exported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.videokit.activity.VKAudioMixActivity;
import com.garrolix.videokit.activity.VKAudioTracksActivity;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKMd5ChangeActivity;
import com.garrolix.videokit.activity.VKSubtitleActivity;
import com.garrolix.videokit.activity.VKVideoAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringRes;
import unnamed.TimePickerDialog;
import unnamed.ViewIds;

/** Video tools C: album, subtitles, MD5 change, audio tracks and audio mix, each from its tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsCTest extends ToolsBBase {

    // ---------------------------------------------------------------- shared steps

    /** Taps the tile; answers the picker the main screen opens (when inputs are given); opens the tool it starts. */
    static <T extends Activity> T openTool(VKMainActivity main, int tile, Class<T> tool, File... inputs) throws Exception {
        main.onFeatureClicked(tile);
        // With no inputs the tool opens without a picked file, and tests such as the album and MD5
        // ones answer the tool's own picker afterwards.
        if (inputs.length > 0) answerPicker(main, inputs);
        // The tool is built from the intent the main screen actually started, so its extras reach
        // it; setup() runs create through resume and visible() attaches the window so views can be
        // laid out and measured.
        return TestSupport.closedAfterTest(Robolectric.buildActivity(tool, nextStarted(main, tool))).setup().visible().get();
    }

    /** The next intent the activity started for the given screen (skipping the pickers already answered). */
    static Intent nextStarted(Activity activity, Class<?> screen) {
        // A one-slot array lets the lambda record the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName() + " starts", TestSupport.waitFor(() -> {
            // Each poll pops every intent queued so far; the last one naming the screen wins and
            // the others are dropped from the queue, so later calls will not see them again.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            // found keeps a match across repeated checks, so the check stays true once any
            // matching start was seen.
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * Filters the probe's streams array by codec_type, keeping the probe's stream order; an empty
     * list means the file has no stream of that type.
     */
    static List<JSONObject> streams(File file, String type) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = TestSupport.probe(file).getJSONArray("streams");
        for (int i = 0; i < all.size(); i++) {
            if (type.equals(all.getJSONObject(i).getString("codec_type"))) list.add(all.getJSONObject(i));
        }
        return list;
    }

    static Dialog latestDialog() {
        // A dialog left over from an earlier step satisfies this only while it is still showing.
        assertTrue("a dialog shows", TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the latest alert with its positive button. */
    static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the click's handlers and dismiss callbacks run before the caller checks
        // the result.
        settle();
    }

    static void settle() {
        // Idles the main looper five times by 50 ms, 250 ms of fake clock in all, so work posted
        // while idling also gets a turn.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static String ffmpeg(String... args) throws Exception {
        // -y overwrites existing outputs instead of prompting on standard input; -hide_banner and
        // -nostats keep the captured text short while filter logs such as volumedetect's still
        // appear.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-nostats"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets one read drain everything ffmpeg logs, so it cannot
        // stall on a full unread pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with ffmpeg's whole output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** A tone at the given sample rate (so the test can tell it from the video's own 44.1 kHz audio). */
    static File tone(File dir, String name, double seconds, int rate) throws Exception {
        File out = new File(dir, name);
        ffmpeg("-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:sample_rate=" + rate + ":duration=" + seconds, out.getAbsolutePath());
        return out;
    }

    /** The loudest sample between two times, in dB (about -91 for silence). */
    static double maxVolume(File file, double from, double to) throws Exception {
        // -ss before -i seeks the input and -t takes the window length, so 0 to 0.9 reads 0.9 s;
        // -f null - decodes without writing a file.
        String out = ffmpeg("-ss", String.valueOf(from), "-t", String.valueOf(to - from), "-i", file.getAbsolutePath(),
                "-vn", "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("max_volume: (-?[0-9.]+|-inf) dB").matcher(out);
        assertTrue(out, m.find());
        // volumedetect prints -inf for digital silence, which Double.parseDouble rejects, so it
        // maps to -200, below every threshold the tests use.
        return "-inf".equals(m.group(1)) ? -200 : Double.parseDouble(m.group(1));
    }

    /** The grey levels of the frame at a time (one byte a pixel). */
    static byte[] frame(File file, double time) throws Exception {
        // Seeks to the time, decodes one frame and writes it as 8-bit grey to stdout, so a 160x120
        // video gives 19200 bytes, row by row.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(time), "-i", file.getAbsolutePath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        // Output is read to the end before waiting, so ffmpeg can finish writing.
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        return b;
    }

    static int meanLevel(File file, double time) throws Exception {
        long sum = 0;
        byte[] b = frame(file, time);
        // & 255 reads each byte unsigned, so white counts as 255 rather than -1.
        for (byte x : b) sum += x & 255;
        // Integer mean: black gives about 0 and white about 255, which the album test's bounds of
        // 60 and 180 tell apart.
        return (int) (sum / b.length);
    }

    static String md5(File file) throws Exception {
        // Hashes the whole file read into memory and gives 32 lowercase hex digits; the MD5 test
        // only compares hashes for inequality.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
    }

    static void clickText(View root, String text) {
        View found = TestSupport.find(root, text);
        // Fails with the wanted text in the message rather than a null pointer when no view shows
        // it.
        assertNotNull("a view reads " + text, found);
        found.performClick();
        settle();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds a fresh holder outside the list's layout, so the row exists even before the
        // RecyclerView lays it out, and clicks reach whatever listeners the adapter sets while
        // binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void slideshowAlbumWithReorderAndMusic() throws Exception {
        // Two flat 160x120 PNGs, black and white, plus a byte copy of the black one, so two photos
        // share content but not path.
        File dark = new File(tmp.getRoot(), "dark.png");
        File light = new File(tmp.getRoot(), "light.png");
        ffmpeg("-v", "error", "-f", "lavfi", "-i", "color=c=black:s=160x120", "-frames:v", "1", dark.getAbsolutePath());
        ffmpeg("-v", "error", "-f", "lavfi", "-i", "color=c=white:s=160x120", "-frames:v", "1", light.getAbsolutePath());
        File dark2 = new File(tmp.getRoot(), "dark2.png");
        Files.copy(dark.toPath(), dark2.toPath());
        File music = tone(tmp.getRoot(), "music.wav", 2, 44100);

        // No inputs here: the album tool opens its own picker, answered next with the photos in
        // the order light, dark, dark2.
        VKVideoAlbumActivity tool = openTool(main, 23, VKVideoAlbumActivity.class);
        answerPicker(tool, light, dark, dark2);
        assertTrue(TestSupport.waitFor(() -> tool.items.size() == 3));
        // The size fields take the photos' 160x120 size once they load.
        assertEquals("160", tool.widthInput.getText().toString());
        assertEquals("120", tool.heightInput.getText().toString());
        // One second per photo, so three photos give the 3 s length checked on export.
        tool.intervalInput.setText("1");

        // drag the light photo from the first place to the last, as the grid's touch helper does
        settle();
        androidx.recyclerview.widget.ItemTouchHelper helper = null;
        // An attached ItemTouchHelper registers itself as an item decoration, which is how it is
        // found here.
        for (int i = 0; i < tool.photoList.getItemDecorationCount(); i++) {
            if (tool.photoList.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper) {
                helper = (androidx.recyclerview.widget.ItemTouchHelper) tool.photoList.getItemDecorationAt(i);
            }
        }
        // mCallback is private, so it is read by reflection to call onMove directly in place of a
        // touch drag.
        java.lang.reflect.Field callback = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((androidx.recyclerview.widget.ItemTouchHelper.Callback) callback.get(helper)).onMove(tool.photoList,
                tool.photoList.findViewHolderForAdapterPosition(0), tool.photoList.findViewHolderForAdapterPosition(2));
        // Moving position 0 to 2 puts light last and the two dark photos ahead of it, which the
        // export checks through frame brightness.
        assertEquals(light.getAbsolutePath(), tool.items.get(2).getPath());

        tool.fileNameText.performClick();
        answerPicker(tool, music);
        assertTrue(TestSupport.waitFor(() -> tool.musicPath != null));

        tool.previewButton.performClick();
        // The preview is a separate player activity, built from its started intent like the tools.
        Intent preview = nextStarted(tool, XgmPlayerActivity.class);
        XgmPlayerActivity player = TestSupport.closedAfterTest(Robolectric.buildActivity(XgmPlayerActivity.class, preview)).setup().visible().get();
        // A duration between 2.5 and 3.5 s matches three 1 s photos, and a gone loading bar marks
        // the render as finished.
        assertTrue("the preview renders", TestSupport.waitFor(() -> player.duration > 2.5 && player.duration < 3.5
                && player.loadingBar.getVisibility() == View.GONE));
        player.playButton.performClick();
        assertTrue("the preview plays", TestSupport.waitFor(() -> player.position > 0.5));
        player.onBackPressed();
        assertTrue(TestSupport.waitFor(player::isFinishing));

        tool.exportButton.performClick();
        File out = exported(23, 1).get(0);
        assertEquals(3.0, TestSupport.duration(out), 0.2);
        JSONObject video = streams(out, "video").get(0);
        assertEquals(160, video.getIntValue("width"));
        assertEquals(120, video.getIntValue("height"));
        assertEquals(1, streams(out, "audio").size());
        // 0.5 s falls in the first photo's second and 2.5 s in the last one's.
        assertTrue("a dark photo comes first", meanLevel(out, 0.5) < 60);
        assertTrue("the light photo comes last", meanLevel(out, 2.5) > 180);
    }

    @Test
    public void subtitlesEditedAndExportedBurntInAndAsATrack() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 160, 120);
        VKSubtitleActivity tool = openTool(main, 24, VKSubtitleActivity.class, in);
        // Editing waits for the media info, the parsed script and a measured view width.
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.assScript != null && tool.viewWidth > 0));

        // Two taps of the add action make two events.
        shadowOf(tool).clickMenuItem(ViewIds.addSubtitleAction);
        shadowOf(tool).clickMenuItem(ViewIds.addSubtitleAction);
        settle();
        assertEquals(2, tool.eventItems.size());
        // text of the first event
        row(tool.subtitleList, 0).itemView.performClick();
        // The text dialog's only edit box is found by walking its view tree.
        findEdit(latestDialog().getWindow().getDecorView()).setText("HELLO WORLD");
        confirm();
        // the second event's end moved to 3 s through the time picker, then the event is deleted
        row(tool.subtitleList, 1).itemView.findViewById(ViewIds.endTimeView).performClick();
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        // Second 3 and millis 0 give the 3.0 s end asserted below.
        picker.setSecond(3);
        picker.setMillis(0);
        clickText(picker.getWindow().getDecorView(), "OK");
        assertEquals(3.0, tool.assScript.getEvents().get(1).getEnd(), 0.001);
        // Deleting the second event after the check leaves only the edited first one.
        row(tool.subtitleList, 1).itemView.findViewById(ViewIds.deleteButton).performClick();
        confirm();
        assertEquals(1, tool.assScript.getEvents().size());
        assertEquals("HELLO WORLD", tool.assScript.getEvents().get(0).getText());
        // style: a bigger font
        tool.styleButton.performClick();
        settle();
        // The size is typed and the dialog cancelled; the test expects cancelling to still apply
        // 40 to the first style.
        tool.styleDialog.etFontSize.setText("40");
        tool.styleDialog.cancel();
        settle();
        assertEquals(40, (int) tool.assScript.getV4Styles().get(0).getFontsize());

        tool.exportButton.performClick();
        File burnt = exported(24, 1).get(0);
        assertEquals(3.0, TestSupport.duration(burnt), 0.2);
        // A burnt-in export carries no subtitle stream; the text exists only in the pixels.
        assertEquals(0, streams(burnt, "subtitle").size());
        // the text shows at the bottom while the event lasts (0-2 s) and not after
        byte[] before = frame(in, 1), with = frame(burnt, 1), after = frame(burnt, 2.5), plain = frame(in, 2.5);
        // The bottom third must change more than three times the drift seen after the event plus
        // 2, so re-encoding noise alone cannot pass; e.g. a drift of 1.0 needs more than 5.0.
        assertTrue("subtitle burnt in", bottomDiff(before, with) > 3 * bottomDiff(plain, after) + 2);

        ((RadioButton) tool.findViewById(com.garrolix.videokit.android.R.id.softTrackOption)).setChecked(true);
        TestSupport.idle(1100);
        tool.exportButton.performClick();
        File soft = exported(24, 2).get(0);
        // The second export is a different file, so the soft version did not replace the burnt
        // one.
        assertNotEquals(burnt, soft);
        List<JSONObject> subs = streams(soft, "subtitle");
        assertEquals(1, subs.size());
        // The track stays in ASS format, with one video and one audio stream alongside.
        assertEquals("ass", subs.get(0).getString("codec_name"));
        assertEquals(1, streams(soft, "video").size());
        assertEquals(1, streams(soft, "audio").size());
    }

    @Test
    public void md5ChangeOfAVideoAndAnAudioFile() throws Exception {
        File video = TestSupport.makeVideo(tmp.getRoot(), "clip.mp4", 3, 160, 120);
        File audio = TestSupport.makeAudio(tmp.getRoot(), "song.m4a", 3);
        // The MD5 tool also opens without input; its add-file action picks a video and an audio
        // file.
        VKMd5ChangeActivity tool = openTool(main, 27, VKMd5ChangeActivity.class);
        shadowOf(tool).clickMenuItem(ViewIds.actionAddFile);
        answerPicker(tool, video, audio);
        assertTrue(TestSupport.waitFor(() -> tool.fileItems.size() == 2));
        tool.actionButton.performClick();
        List<File> outs = exported(27, 2);
        for (File out : outs) {
            // Any output not ending in .mp4 is taken as the audio one.
            File src = out.getName().endsWith(".mp4") ? video : audio;
            assertNotEquals(md5(src), md5(out));
            // The length must drop by about 0.5 s within 0.15, e.g. a 3.0 s clip must give 2.35 to
            // 2.65 s.
            assertEquals(TestSupport.duration(src) - 0.5, TestSupport.duration(out), 0.15);
            // Whatever video stream count the source has, the output must keep.
            assertEquals(streams(src, "video").size(), streams(out, "video").size());
            assertEquals(1, streams(out, "audio").size());
        }
        // Exactly one of the two outputs is .mp4, so neither source was handled twice.
        assertTrue(outs.get(0).getName().endsWith(".mp4") != outs.get(1).getName().endsWith(".mp4"));
    }

    @Test
    public void audioTracksAddedReorderedAndRemoved() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 160, 120);
        File added = tone(tmp.getRoot(), "added.wav", 2, 22050);
        VKAudioTracksActivity tool = openTool(main, 15, VKAudioTracksActivity.class, in);
        // One row at first: the video's own track.
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.surfaceWidth > 0 && tool.adapter.getCount() == 1));
        shadowOf(tool).clickMenuItem(ViewIds.actionAddTrack);
        answerPicker(tool, added);
        assertTrue(TestSupport.waitFor(() -> tool.adapter.getCount() == 2));
        // the added track comes first; move the video's own track back up
        tool.adapter.getView(1, null, tool.trackList).findViewById(ViewIds.upButton).performClick();
        TestSupport.idle(300);
        tool.generateButton.performClick();
        File both = exported(15, 1).get(0);
        List<JSONObject> audio = streams(both, "audio");
        assertEquals(2, audio.size());
        // Stream order follows row order: 44100 Hz first, then 22050 Hz.
        assertEquals(44100, audio.get(0).getIntValue("sample_rate"));
        assertEquals(22050, audio.get(1).getIntValue("sample_rate"));
        assertEquals(1, streams(both, "video").size());
        settle();

        // Removing row 0, the video's own track, leaves only the added tone.
        tool.adapter.getView(0, null, tool.trackList).findViewById(ViewIds.removeButton).performClick();
        confirm();
        assertEquals(1, tool.adapter.getCount());
        TestSupport.idle(1100);
        tool.generateButton.performClick();
        File only = exported(15, 2).get(0);
        audio = streams(only, "audio");
        assertEquals(1, audio.size());
        assertEquals(22050, audio.get(0).getIntValue("sample_rate"));
        assertEquals(1, streams(only, "video").size());
    }

    @Test
    public void audioTracksTakeEveryPickedFile() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 160, 120);
        VKAudioTracksActivity tool = openTool(main, 15, VKAudioTracksActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.adapter.getCount() == 1));
        shadowOf(tool).clickMenuItem(ViewIds.actionAddTrack);
        // Two tones picked at once must both become rows: 1 original plus 2 added gives 3.
        answerPicker(tool, tone(tmp.getRoot(), "a.wav", 2, 22050), tone(tmp.getRoot(), "b.wav", 2, 16000));
        assertTrue(TestSupport.waitFor(() -> tool.adapter.getCount() == 3));
    }

    @Test
    public void audioMixClosesOnAFileWithoutVideo() throws Exception {
        File in = new File(tmp.getRoot(), "tone.mp4");
        // An AAC tone with no video stream, on which the mix tool is expected to finish and show
        // the load failure toast.
        ffmpeg("-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac", in.getAbsolutePath());
        VKAudioMixActivity tool = openTool(main, 18, VKAudioMixActivity.class, in);
        assertTrue(TestSupport.waitFor(tool::isFinishing));
        assertEquals(tool.getString(StringRes.load_media_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioMixAToneAtAStartTimeAndVolume() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 160, 120);
        File beep = tone(tmp.getRoot(), "beep.wav", 1, 44100);
        VKAudioMixActivity tool = openTool(main, 18, VKAudioMixActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.outputWidth > 0 && tool.adapter.getCount() == 1));
        shadowOf(tool).clickMenuItem(ViewIds.action_add);
        answerPicker(tool, beep);
        assertTrue(TestSupport.waitFor(() -> tool.adapter.getCount() == 2));
        // the tone (first row) starts at 1 s at half volume
        tool.adapter.getView(0, null, tool.listView).findViewById(ViewIds.btn_start_time).performClick();
        // Typing 1 in the start time dialog gives a 1.0 s start.
        findEdit(latestDialog().getWindow().getDecorView()).setText("1");
        confirm();
        tool.adapter.getView(0, null, tool.listView).findViewById(ViewIds.btn_volume).performClick();
        Dialog volume = latestDialog();
        ((SeekBar) volume.findViewById(ViewIds.sb_volume)).setProgress(50);
        confirm();
        assertEquals(1.0, tool.adapter.getItems().get(0).getStartTime(), 0.001);
        assertEquals(0.5, tool.adapter.getItems().get(0).getVolume(), 0.001);

        tool.startButton.performClick();
        File mixed = exported(18, 1).get(0);
        assertEquals(1, streams(mixed, "audio").size());
        // The 1 s tone starting at 1 s ends at 2 s, yet the audio still runs the video's full 3 s.
        assertEquals(3.0, streams(mixed, "audio").get(0).getDoubleValue("duration"), 0.15);
        assertEquals(3.0, TestSupport.duration(mixed), 0.15);
        settle();

        // without the video's own audio only the tone is left: silent until 1 s
        tool.adapter.getView(1, null, tool.listView).findViewById(ViewIds.btn_remove).performClick();
        confirm();
        assertEquals(1, tool.adapter.getCount());
        TestSupport.idle(1100);
        tool.startButton.performClick();
        File tonly = exported(18, 2).get(0);
        assertEquals(1, streams(tonly, "audio").size());
        assertEquals(3.0, TestSupport.duration(tonly), 0.15);
        // Before the 1 s start the track is below -80 dB; from 1.1 to 1.9 s the half-volume tone
        // must exceed -40 dB, each window keeping 0.1 s clear of the start.
        assertTrue(maxVolume(tonly, 0, 0.9) < -80);
        assertTrue(maxVolume(tonly, 1.1, 1.9) > -40);
    }

    static EditText findEdit(View view) {
        // Depth-first search returning the first EditText in child order, or null when the tree
        // holds none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Mean difference of the grey levels in the bottom third of two 160x120 frames. */
    private static double bottomDiff(byte[] a, byte[] b) {
        long sum = 0;
        // Indices 12800 to 19199 are rows 80 to 119 of a 160-wide frame, the bottom 40 rows,
        // averaged over their 6400 pixels.
        for (int i = 160 * 80; i < 160 * 120; i++) sum += Math.abs((a[i] & 255) - (b[i] & 255));
        return sum / (160.0 * 40);
    }
}
