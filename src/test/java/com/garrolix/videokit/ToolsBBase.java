/*
 * Sets up each tools test with a fresh ApiServer and a VKMainActivity started as a VIP user, then
 * tears both down afterwards, closing what TestSupport opened before the server stops. Tests reach
 * a tool through openTool, which taps a feature tile, answers the picker and builds the activity
 * that the tile starts. They then drive its controls with pickWheel, input and clickItem. Results
 * are checked by running ffmpeg and ffprobe as outside processes: stream and size read probe JSON,
 * while raw, pixel, diff and frames read decoded pixels or frame counts. colorImage makes inputs
 * in the temporary folder.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.answerPicker;
import static org.junit.Assert.assertEquals;
import static com.garrolix.videokit.TestSupport.clickButton;
import static com.garrolix.videokit.TestSupport.fields;
import static com.garrolix.videokit.TestSupport.latestDialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.videokit.activity.VKMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;

import unnamed.ApiServer;
import unnamed.WheelDialog;

/** What the video tools tests share: the start behind the login/VIP checks, the tile and picker, history and ffprobe. */
abstract class ToolsBBase {

    /**
     * Gives every test its own folder for inputs such as colorImage files; JUnit deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ApiServer server;
    VKMainActivity main;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // main is the activity whose tiles openTool taps; it is registered with closedAfterTest,
        // so stop() closes it.
        main = TestSupport.closedAfterTest(Robolectric.buildActivity(VKMainActivity.class, TestSupport.startAsVip(server))).setup().get();
    }

    @After
    public void stop() {
        TestSupport.closeOpened();
        server.stop();
    }

    /** Taps the tile, answers the file picker it opens with the inputs, and opens the tool it starts. */
    <T extends Activity> T openTool(int tile, Class<T> tool, File... inputs) throws Exception {
        return openTool(main, tile, tool, inputs);
    }

    static <T extends Activity> T openTool(VKMainActivity main, int tile, Class<T> tool, File... inputs) throws Exception {
        main.onFeatureClicked(tile);
        answerPicker(main, inputs);
        // The tile must start exactly the given tool, and the started intent is reused so the tool
        // receives the extras the tile put in; setup().visible() takes it through create, start
        // and resume and shows its window.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(tool.getName(), next.getComponent().getClassName());
        return TestSupport.closedAfterTest(Robolectric.buildActivity(tool, next)).setup().visible().get();
    }

    static JSONObject stream(File file, String type) throws Exception {
        // Returns the first stream whose codec_type matches, or null when the file has none, which
        // the audio check in fadeInAndOut relies on.
        for (JSONObject s : TestSupport.probe(file).getJSONArray("streams").toJavaList(JSONObject.class)) {
            if (type.equals(s.getString("codec_type"))) return s;
        }
        return null;
    }

    /** Width and height of the first video stream. */
    static int[] size(File file) throws Exception {
        JSONObject s = stream(file, "video");
        return new int[]{s.getIntValue("width"), s.getIntValue("height")};
    }

    /** Raw pixels (rgb24 or gray) of a w x h area of the frame at the given second, read with ffmpeg. */
    static byte[] raw(File file, double at, int x, int y, int w, int h, String format) throws Exception {
        // -ss before -i seeks the input, and crop takes w:h:x:y, so raw(file, 1.5, 20, 20, 1, 1,
        // "rgb24") yields 3 bytes for the pixel at (20, 20), while gray yields one byte per pixel.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(at), "-i", file.getAbsolutePath(),
                "-frames:v", "1", "-vf", "format=" + format + ",crop=" + w + ":" + h + ":" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", format, "-").start();
        // The output is read to the end before waitFor, so a full pipe cannot keep ffmpeg from
        // exiting.
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        return b;
    }

    /** The RGB of one pixel of the frame at the given second. */
    static int[] pixel(File file, double at, int x, int y) throws Exception {
        byte[] b = raw(file, at, x, y, 1, 1, "rgb24");
        // Java bytes are signed, so & 255 maps, for example, the byte -1 back to 255.
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
    }

    /** Mean absolute grey difference of an area of two files' frames at the given second. */
    static double diff(File a, File b, double at, int x, int y, int w, int h) throws Exception {
        byte[] pa = raw(a, at, x, y, w, h, "gray");
        byte[] pb = raw(b, at, x, y, w, h, "gray");
        assertEquals(pa.length, pb.length);
        double sum = 0;
        // Each byte is a grey level from 0 to 255; for two pixels at levels 10 and 200 against 30
        // and 180, the sum is 20 + 20 and the mean is 20.
        for (int i = 0; i < pa.length; i++) sum += Math.abs((pa[i] & 255) - (pb[i] & 255));
        return sum / pa.length;
    }

    /** A one-colour PNG (or 3 s video for a .mp4 name) made with ffmpeg. */
    File colorImage(String name, String color, int w, int h) throws Exception {
        File out = new File(tmp.getRoot(), name);
        // lavfi's color source runs at 25 frames per second by default, so 75 frames make the 3 s
        // clip and 1 frame a still; -y overwrites a file left by an earlier call with the same
        // name.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + w + "x" + h,
                "-frames:v", name.endsWith(".mp4") ? "75" : "1", "-pix_fmt", "yuv420p", out.getAbsolutePath()).start();
        // A non-zero exit fails the test at once rather than handing on a missing file.
        assertEquals(0, p.waitFor());
        return out;
    }

    /** Clicks an entry of a list dialog (androidx or platform AlertDialog). */
    static void clickItem(Dialog dialog, int which) {
        // The cast follows the dialog's class because the androidx and platform AlertDialog
        // classes share no common getListView method.
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((AlertDialog) dialog).getListView();
        // which is passed as both position and id, and no row view is supplied.
        list.performItemClick(null, which, which);
        TestSupport.idle(100);
    }

    static int frames(File file) throws Exception {
        // -count_frames makes ffprobe decode the first video stream and report nb_read_frames, and
        // csv=p=0 prints the bare number, so the trimmed output parses as an int.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", file.getAbsolutePath()).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        return Integer.parseInt(out);
    }

    /** Picks an entry of the wheel dialog the view opens. */
    static void pickWheel(View view, int index) {
        view.performClick();
        // The tap must open a WheelDialog as the latest dialog; otherwise the cast fails.
        WheelDialog wheel = (WheelDialog) latestDialog();
        wheel.setSelected(index);
        // confirm applies the index set by setSelected; only then is the dialog dismissed.
        wheel.confirm();
        wheel.dismiss();
        TestSupport.idle(100);
    }

    /** Types into the input dialog the view opens and confirms. */
    static void input(View view, String text) {
        view.performClick();
        Dialog dialog = latestDialog();
        // Only the first text field of the dialog is filled before the positive button confirms.
        fields(dialog).get(0).setText(text);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

}
