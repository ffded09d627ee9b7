/*
 * Robolectric tests that open each video tool from its main-screen tile through openTool, set its
 * options by clicking views, filling dialog fields and moving sliders, then wait for the export
 * and check the file. The static helpers at the top turn an exported file into numbers: size and
 * hasAudio read the stream list from TestSupport.probe, while pixel and frameDiff read raw frames
 * from an ffmpeg pipe. Each test first polls the activity's loaded fields, because the tools fill
 * them in after the activity starts. Where one test exports twice, exported is called with the
 * running count for that tile.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.answerPicker;
import static com.garrolix.videokit.TestSupport.exported;
import static com.garrolix.videokit.TestSupport.clickButton;
import static com.garrolix.videokit.TestSupport.fields;
import static com.garrolix.videokit.TestSupport.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garrolix.videokit.activity.VKAspectRatioActivity;
import com.garrolix.videokit.activity.VKClipDurationActivity;
import com.garrolix.videokit.activity.VKCompressActivity;
import com.garrolix.videokit.activity.VKCropViewActivity;
import com.garrolix.videokit.activity.VKFlipActivity;
import com.garrolix.videokit.activity.VKReverseActivity;
import com.garrolix.videokit.activity.VKRotationActivity;
import com.garrolix.videokit.activity.VKSplitActivity;
import com.garrolix.videokit.activity.VKTempoActivity;
import com.garrolix.videokit.activity.VKWatermarkRemoveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.FileUtils;
import unnamed.ViewIds;

/** Video tools A: each tool from its main-screen tile, options set through its views and dialogs, exported and probed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsATest extends ToolsBBase {

    /** The files of the history rows of a type, newest first. */

    static int[] size(File file) throws Exception {
        // Takes the first stream whose codec_type is video and returns null when there is none, so
        // callers that index the result at once fail with a NullPointerException on a file without
        // video.
        JSONArray streams = TestSupport.probe(file).getJSONArray("streams");
        for (int i = 0; i < streams.size(); i++) {
            if ("video".equals(streams.getJSONObject(i).getString("codec_type"))) {
                return new int[]{streams.getJSONObject(i).getIntValue("width"), streams.getJSONObject(i).getIntValue("height")};
            }
        }
        return null;
    }

    /**
     * True when any probed stream is audio; the tests use it to check that a tool kept the sound
     * or, when muted, dropped it.
     */
    static boolean hasAudio(File file) throws Exception {
        return TestSupport.probe(file).getJSONArray("streams").toJavaList(com.alibaba.fastjson.JSONObject.class)
                .stream().anyMatch(s -> "audio".equals(s.getString("codec_type")));
    }

    /** The RGB of one pixel of the first frame, read with ffmpeg. */
    static int[] pixel(File file, int x, int y) throws Exception {
        // Converting to rgb24 and then crop=1:1:x:y leaves a single pixel, so the raw output of
        // the first frame is exactly three bytes: R, G and B.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getAbsolutePath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        // Stdout is read to the end before waitFor, so the process cannot stall on a full pipe.
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        // Masking with 255 turns Java's signed bytes into values from 0 to 255.
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
    }

    /** Mean difference of two frames, each shrunk to 16x12 grey (0 = the same picture). */
    static double frameDiff(File a, double ta, File b, double tb) throws Exception {
        // Both thumbnails are 192 grey bytes and the result is their mean absolute difference,
        // from 0 to 255; for example, one pixel that differs by 96 adds 96/192 = 0.5 on its own.
        byte[] x = thumb(a, ta);
        byte[] y = thumb(b, tb);
        double sum = 0;
        for (int i = 0; i < x.length; i++) sum += Math.abs((x[i] & 255) - (y[i] & 255));
        return sum / x.length;
    }

    private static byte[] thumb(File file, double t) throws Exception {
        // With -ss placed before -i, ffmpeg seeks the input to time t; scale=16:12 followed by
        // format=gray yields 16 × 12 = 192 one-byte pixels.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", file.getAbsolutePath(), "-frames:v", "1",
                "-vf", "scale=16:12,format=gray", "-f", "rawvideo", "-").start();
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        // Fails early when ffmpeg returns no frame, for instance when t lies past the end.
        assertEquals(192, b.length);
        return b;
    }

    /** Lets the main looper run its frames (layout) and posted work. */
    static void settle() {
        // Five steps of 20 ms advance the paused main looper by 100 ms in total, so work that
        // earlier steps posted with a short delay also becomes due and runs.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** For ToolsARulesTest, which calls it through this class. */
    static Dialog latestDialog() {
        return TestSupport.latestDialog();
    }

    /** Types a hex colour into the colour picker and confirms. */
    static void pickColor(View button, String argb) {
        button.performClick();
        // The picker must be the newest dialog, since it is looked up right after the click; its
        // first text field takes the ARGB hex.
        Dialog dialog = latestDialog();
        fields(dialog).get(0).setText(argb);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static RadioButton radio(RadioGroup group, String text) {
        // Matches each button by its shown text. Every child of the group is cast to RadioButton,
        // so a group holding other views throws ClassCastException, and a missing label fails the
        // test.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (text.contentEquals(rb.getText())) return rb;
        }
        throw new AssertionError("no option " + text);
    }

    /** 4 s of 320x240 with grain, so that the picture and not the sound makes most of the file. */
    private static File noisyVideo(File out) throws Exception {
        // Per-frame noise (allf=t) makes every frame different, so the encoder spends many bits on
        // the picture while the 440 Hz sine track stays small; inheritIO sends ffmpeg's output to
        // the test log.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=4",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-vf", "noise=alls=12:allf=t", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getAbsolutePath()).inheritIO().start();
        // A non-zero exit stops the test here rather than at a later probe of a missing file.
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void compressToTargetSize() throws Exception {
        File in = noisyVideo(new File(tmp.getRoot(), "in.mp4"));
        // Tile 26 opens the compress tool on the noisy clip; the wait covers both the probed media
        // info and the measured preview surface.
        VKCompressActivity tool = openTool(26, VKCompressActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.surfaceWidth > 0));
        ((SeekBar) tool.findViewById(ViewIds.ratioSeekBar)).setProgress(95);
        // Half the input, in KB; for example, a 2,097,152-byte input gives a target of 1024 KB.
        long target = in.length() / 2 / 1024;
        ((EditText) tool.findViewById(ViewIds.sizeEdit)).setText(String.valueOf(target));
        // Opens the unit list and clicks its first entry, which the next assertion shows to be KB.
        tool.findViewById(ViewIds.unitText).performClick();
        ListView units = ((AlertDialog) latestDialog()).getListView();
        units.performItemClick(units.getAdapter().getView(0, null, units), 0, 0);
        // Lets the unit label update before it is read.
        settle();
        assertEquals("KB", ((TextView) tool.findViewById(ViewIds.unitText)).getText().toString());
        tool.findViewById(ViewIds.compressButton).performClick();
        // For a 1024 KB target, the size check below expects 1,048,576 bytes of video plus 4 s ×
        // 100,000 / 8 = 50,000 bytes of audio, give or take 15 % of the target, about 157,286
        // bytes.
        File out = exported(26, 1).get(0);
        assertEquals(4.0, TestSupport.duration(out), 0.2);
        // the video takes the whole target and the audio (slider at 95: 100k) comes on top
        assertEquals(target * 1024 + 4 * 100000 / 8, out.length(), target * 1024 * 0.15);
        // The result dialog's message must quote both the new and the original size, each in
        // FileUtils.formatSize form.
        String message = String.valueOf(((TextView) latestDialog().findViewById(android.R.id.message)).getText());
        assertTrue(message, message.contains(FileUtils.formatSize(out.length())) && message.contains(FileUtils.formatSize(in.length())));
    }

    /** The ratio slider left at 0 (2000k of audio) with a 1 MB target still exports. */
    @Test
    public void compressAtTheDefaultRatio() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 6, 480, 320);
        VKCompressActivity tool = openTool(26, VKCompressActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.surfaceWidth > 0));
        ((EditText) tool.findViewById(ViewIds.sizeEdit)).setText("1");
        // Only the size field is set, so the unit stays at the tool's default.
        tool.findViewById(ViewIds.compressButton).performClick();
        File out = exported(26, 1).get(0);
        // At 2000 kbit/s the audio alone takes 6 × 2,000,000 / 8 = 1,500,000 bytes, more than the
        // target, so the file size is not checked here; only the duration and the message are.
        assertEquals(6.0, TestSupport.duration(out), 0.2);
        String message = String.valueOf(((TextView) latestDialog().findViewById(android.R.id.message)).getText());
        assertTrue(message, message.contains(FileUtils.formatSize(out.length())) && message.contains(FileUtils.formatSize(in.length())));
    }

    @Test
    public void removeWatermarkInTwoAreas() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 320, 240);
        VKWatermarkRemoveActivity tool = openTool(3, VKWatermarkRemoveActivity.class, in);
        // Waits for both the probed video info and a measured preview before any area is added.
        assertTrue(TestSupport.waitFor(() -> tool.videoInfo != null && tool.surfaceWidth > 0));
        tool.findViewById(ViewIds.itv_add_crop).performClick();
        tool.findViewById(ViewIds.itv_add_crop).performClick();
        // Gives the label row 300 ms to fill with one label per area.
        TestSupport.idle(300);
        ViewGroup labels = tool.findViewById(ViewIds.ll_crop_labels);
        assertEquals(2, labels.getChildCount());
        // Clicking the second area's label opens its dialog, which must be the newest one shown.
        labels.getChildAt(1).performClick();
        Dialog dialog = latestDialog();
        fields(dialog).get(0).setText("1");
        fields(dialog).get(1).setText("2");
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        tool.findViewById(ViewIds.btn_start).performClick();
        File out = exported(3, 1).get(0);
        assertEquals(3.0, TestSupport.duration(out), 0.2);
        // Both thumbnails are taken at the same moment of input and output, so a mean difference
        // above 2 can only come from the edited areas.
        assertTrue("the areas are blurred", frameDiff(out, 0.5, in, 0.5) > 2);
        assertEquals(320, size(out)[0]);
        assertTrue(hasAudio(out));
    }

    @Test
    public void clipKeepsARangeAndRemovesASegment() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKClipDurationActivity tool = openTool(4, VKClipDurationActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.clipInfo != null));
        // Start at 1 s and end at 3 s, so the cut keeps 2 of the 4 seconds.
        pickTime(tool.findViewById(ViewIds.start_time_button), 1);
        pickTime(tool.findViewById(ViewIds.end_time_button), 3);
        tool.findViewById(ViewIds.cut_button).performClick();
        File kept = exported(4, 1).get(0);
        assertEquals(2.0, TestSupport.duration(kept), 0.2);
        // Answers the result dialog before the second run.
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        // The start stays at 1 s, and moving the end to 2 s makes the removed segment 1 s long, so
        // 4 − 1 = 3 s remain.
        pickTime(tool.findViewById(ViewIds.end_time_button), 2);
        tool.findViewById(ViewIds.remove_segment_button).performClick();
        File rest = exported(4, 2).get(0);
        assertEquals(3.0, TestSupport.duration(rest), 0.2);
        assertTrue(hasAudio(rest));
    }

    @Test
    public void cropToARatioAndADraggedRectangle() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 320, 240);
        VKCropViewActivity tool = openTool(5, VKCropViewActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.cropper != null && tool.viewW > 0));
        // 1:1 constrains the crop frame to a square; settle lets it be laid out again before the
        // export.
        radio(tool.findViewById(ViewIds.rg_filters), "1:1").setChecked(true);
        settle();
        tool.findViewById(ViewIds.fa_btn_start).performClick();
        int[] square = size(exported(5, 1).get(0));
        // The result must be square within 2 px and narrower than the 320 px source, so the crop
        // really cut something.
        assertEquals(square[0], square[1], 2);
        assertTrue(square[0] < 320 && square[1] <= 240);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        radio(tool.findViewById(ViewIds.rg_filters), "Free").setChecked(true);
        settle();
        int w = tool.cropper.getWidth();
        int h = tool.cropper.getHeight();
        // Drags from 5 px inside the frame's bottom-right corner, a third of its width to the left
        // and a quarter of its height up.
        drag(tool.cropper, w - 5, h - 5, -w / 3f, -h / 4f);
        settle();
        tool.findViewById(ViewIds.fa_btn_start).performClick();
        File out = exported(5, 2).get(0);
        int[] dragged = size(out);
        // The exported width follows the frame's share of the preview: 320 × frame width / parent
        // width. For example, a 240 px frame in a 360 px parent gives 213.
        int parentW = ((View) tool.cropper.getParent()).getWidth();
        assertEquals(Math.round(320.0 * tool.cropper.getWidth() / parentW), dragged[0], 2);
        assertTrue(dragged[0] < square[0]);
        assertEquals(2.0, TestSupport.duration(out), 0.2);
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // All four events share the down time t and are stamped 50 ms apart: down, a move halfway,
        // a move to the end point, and up there. The coordinates are relative to the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void aspectRatioWithBlurColourAndImageFill() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 320, 240);
        File image = TestSupport.makeImage(tmp.getRoot(), "bg.png", 160, 120);
        VKAspectRatioActivity tool = openTool(6, VKAspectRatioActivity.class, in);
        // Waits for the media info and the measured preview size.
        assertTrue(TestSupport.waitFor(() -> tool.mInfo != null && tool.viewWidth > 0));
        // With 1:1 and fit on a 320x240 clip, the assertion below expects the height padded up to
        // 320.
        radio(tool.findViewById(ViewIds.rg_ratio), "1:1").setChecked(true);
        ((RadioButton) tool.findViewById(ViewIds.rb_fit)).setChecked(true);
        tool.findViewById(ViewIds.btn_export).performClick();
        assertEquals(320, size(exported(6, 1).get(0))[1]);

        // 16:9 with a colour fill; the assertion further down expects the picked colour to be red.
        radio(tool.findViewById(ViewIds.rg_ratio), "16:9").setChecked(true);
        ((RadioButton) tool.findViewById(ViewIds.rb_color)).setChecked(true);
        pickColor(tool.findViewById(ViewIds.btn_pick_color), "FFFF0000");
        tool.findViewById(ViewIds.btn_export).performClick();
        File coloured = exported(6, 2).get(0);
        int[] wide = size(coloured);
        // The check allows 0.02 of slack; for example, 427x240 gives 1.779 against 1.778.
        assertEquals(16.0 / 9, wide[0] * 1.0 / wide[1], 0.02);
        // Pixel (2, 2) lies in the padding, so it shows the fill colour.
        int[] corner = pixel(coloured, 2, 2);
        assertTrue("red fill", corner[0] > 200 && corner[1] < 60 && corner[2] < 60);

        ((RadioButton) tool.findViewById(ViewIds.rb_image)).setChecked(true);
        // Image fill takes its background from the picker, answered with the 160x120 image.
        answerPicker(tool, image);
        tool.findViewById(ViewIds.btn_export).performClick();
        File filled = exported(6, 3).get(0);
        // The image fill keeps the 16:9 width of the colour export.
        assertEquals(wide[0], size(filled)[0]);
        assertEquals(2.0, TestSupport.duration(filled), 0.2);
    }

    @Test
    public void flipHorizontalAndVertical() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 160, 120);
        VKFlipActivity tool = openTool(7, VKFlipActivity.class, in);
        // Waits for the video info and the measured preview.
        assertTrue(TestSupport.waitFor(() -> tool.videoInfo != null && tool.viewWidth > 0));
        ((CheckBox) tool.findViewById(ViewIds.flip_horizontal)).setChecked(true);
        ((CheckBox) tool.findViewById(ViewIds.flip_vertical)).setChecked(true);
        tool.findViewById(ViewIds.btn_flip).performClick();
        File out = exported(7, 1).get(0);
        assertEquals(3.0, TestSupport.duration(out), 0.2);
        assertEquals(160, size(out)[0]);
        assertTrue(hasAudio(out));
        // Flipping both ways sends (x, y) to (159 − x, 119 − y) in a 160x120 frame, so (2, 2)
        // lands at (157, 117); each channel may drift by up to 40 after re-encoding.
        int[] a = pixel(in, 2, 2);
        int[] b = pixel(out, 157, 117);
        for (int i = 0; i < 3; i++) assertEquals(a[i], b[i], 40);
    }

    @Test
    public void rotateBy90AndByACustomAngleOnColour() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 320, 240);
        VKRotationActivity tool = openTool(8, VKRotationActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.viewWidth > 0));
        ((RadioButton) tool.findViewById(ViewIds.rb_angle_90)).setChecked(true);
        // The 90° option swaps the sides, turning 320x240 into 240x320.
        tool.findViewById(ViewIds.start_button).performClick();
        int[] turned = size(exported(8, 1).get(0));
        assertEquals(240, turned[0]);
        assertEquals(320, turned[1]);

        ((RadioButton) tool.findViewById(ViewIds.rb_mode_color)).setChecked(true);
        // Colour mode with a picked blue fills the corners that the turned picture leaves empty.
        pickColor(tool.findViewById(ViewIds.color_row), "FF0000FF");
        tool.findViewById(ViewIds.custom_angle).performClick();
        Dialog dialog = latestDialog();
        fields(dialog).get(0).setText("30");
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        tool.findViewById(ViewIds.start_button).performClick();
        File out = exported(8, 2).get(0);
        int[] box = size(out);
        // The output must match the size the tool reports and the bounding box of 320x240 turned
        // by 30°: 320·cos 30° + 240·sin 30° = 277.1 + 120 = 397.1.
        assertEquals(tool.outputWidth, box[0]);
        assertEquals(tool.outputHeight, box[1]);
        assertEquals(320 * Math.cos(Math.PI / 6) + 240 * 0.5, box[0], 2);
        // (1, 1) lies outside the turned picture, so it must show the blue fill.
        int[] corner = pixel(out, 1, 1);
        assertTrue("blue fill", corner[2] > 200 && corner[0] < 60);
    }

    @Test
    public void speedTwiceHalvesTheDuration() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKTempoActivity tool = openTool(9, VKTempoActivity.class, in);
        SeekBar speed = tool.findViewById(ViewIds.sb_speed);
        // Progress 150 is the slider position that the label shows as x2.00.
        speed.setProgress(150);
        assertTrue(((TextView) tool.findViewById(ViewIds.tv_speed)).getText().toString().contains("x2.00"));
        // No loaded field is polled here, so the test waits a fixed second before starting.
        TestSupport.idle(1000);
        tool.findViewById(ViewIds.btn_start).performClick();
        File out = exported(9, 1).get(0);
        // At x2, the 4 s clip lasts 2 s.
        assertEquals(2.0, TestSupport.duration(out), 0.2);
        assertTrue(hasAudio(out));
    }

    @Test
    public void reverseMutedKeepsTheDuration() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 7, 160, 120);
        VKReverseActivity tool = openTool(10, VKReverseActivity.class, in);
        // A fixed wait stands in for polling, since no loaded field is checked here.
        TestSupport.idle(1000);
        ((CheckBox) tool.findViewById(ViewIds.cb_reverse_mute)).setChecked(true);
        tool.findViewById(ViewIds.tv_reverse_start).performClick();
        File out = exported(10, 1).get(0);
        assertEquals(7.0, TestSupport.duration(out), 0.3);
        // Output at 2 s must match the input near 7 − 2 = 5 s and differ from the input at 2 s.
        assertTrue("played backwards", frameDiff(out, 2, in, 4.96) < 2 && frameDiff(out, 2, in, 2) > 2);
        assertFalse(hasAudio(out));
        assertEquals(160, size(out)[0]);
    }

    @Test
    public void splitByDurationAndByCount() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKSplitActivity tool = openTool(11, VKSplitActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.viewWidth > 0));
        ((RadioButton) tool.findViewById(ViewIds.rb_split_duration)).setChecked(true);
        ((EditText) tool.findViewById(ViewIds.et_input)).setText("3");
        // Splitting by 3 s gives two parts of the 4 s clip, whose lengths must add up to 4 s.
        tool.findViewById(ViewIds.btn_split).performClick();
        List<File> parts = exported(11, 2);
        // Waits two more seconds and checks that no further part appeared.
        TestSupport.idle(2000);
        assertEquals(2, exported(11, 2).size());
        assertEquals(4.0, TestSupport.duration(parts.get(0)) + TestSupport.duration(parts.get(1)), 0.3);

        ((RadioButton) tool.findViewById(ViewIds.rb_split_count)).setChecked(true);
        ((EditText) tool.findViewById(ViewIds.et_input)).setText("3");
        // Splitting by a count of 3 adds three parts, making five exports in all for tile 11.
        tool.findViewById(ViewIds.btn_split).performClick();
        // The first three entries are taken as this run's parts, and their durations must add up
        // to the 4 s input.
        List<File> thirds = exported(11, 5).subList(0, 3);
        TestSupport.idle(2000);
        assertEquals(5, exported(11, 5).size());
        double sum = 0;
        for (File f : thirds) sum += TestSupport.duration(f);
        assertEquals(4.0, sum, 0.3);
    }
}
