/*
 * Drives six video tools end to end from their tiles in VKMainActivity. Each test makes an input
 * with ffmpeg, sets the tool's controls the way a user would, starts the job and checks the
 * exported file with ffprobe, decoded pixels or sound samples. Every test first waits until the
 * tool has read the media and measured its view, since the controls depend on both. Private
 * helpers measure loudness, compare a video frame with a still and count attached pictures. The
 * last tests check a refused start and that the mosaic and watermark limits show the user's own
 * limit in the toast.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.answerPicker;
import static com.garrolix.videokit.TestSupport.exported;
import static com.garrolix.videokit.TestSupport.records;
import static com.garrolix.videokit.TestSupport.clickButton;
import static com.garrolix.videokit.TestSupport.collect;
import static com.garrolix.videokit.TestSupport.fields;
import static com.garrolix.videokit.TestSupport.latestDialog;
import static com.garrolix.videokit.TestSupport.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolix.videokit.activity.VKFadeActivity;
import com.garrolix.videokit.activity.VKMakeM3U8Activity;
import com.garrolix.videokit.activity.VKMosaicActivity;
import com.garrolix.videokit.activity.VKSyncActivity;
import com.garrolix.videokit.activity.VKVideoCoverActivity;
import com.garrolix.videokit.activity.VKVideoToImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ViewIds;
import unnamed.WheelDialog;

/** Video tools B, part 1: fade, sync, m3u8, frames to images, mosaic, cover, from their tiles; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolsBTest extends ToolsBBase {

    @Test
    public void fadeInAndOut() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKFadeActivity tool = openTool(20, VKFadeActivity.class, in);
        // The wheels are only usable once the tool has read the media info and laid out its view,
        // so both are polled first.
        assertTrue(TestSupport.waitFor(() -> tool.mi != null && tool.viewW > 0));
        pickWheel(tool.findViewById(ViewIds.textview_fadein), 1);
        // the controls are tapped by the labels a user reads
        TestSupport.clickText(tool.getWindow().getDecorView(), "Fade out");
        pickWheel(tool.findViewById(ViewIds.textview_fadeout), 2);
        TestSupport.clickText(tool.getWindow().getDecorView(), "Start");
        File out = exported(20, 1).get(0);
        assertEquals(4.0, TestSupport.duration(out), 0.2);
        // The fade must keep the input's audio stream.
        assertTrue(stream(out, "audio") != null);
        // Samples are taken at 0 s (the centre of the 160x120 frame), 1.5 s and 3.9 s; an RGB sum
        // below 30 means black, above 200 a visible picture, and below 100 a picture darkening
        // toward the end.
        int[] first = pixel(out, 0, 80, 60);
        int[] middle = pixel(out, 1.5, 20, 20);
        int[] last = pixel(out, 3.9, 20, 20);
        assertTrue("black at the start", first[0] + first[1] + first[2] < 30);
        assertTrue("picture in the middle", middle[0] + middle[1] + middle[2] > 200);
        assertTrue("fading out at the end", last[0] + last[1] + last[2] < 100);
    }

    @Test
    public void fadeOnAClipUnderASecondOffersNoLengthToConfirm() throws Exception {
        File in = new File(tmp.getRoot(), "short.mp4");
        // A 0.5 s test pattern at 25 fps, shorter than a second.
        ToolsCTest.ffmpeg("-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=0.5",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", in.getAbsolutePath());
        VKFadeActivity tool = openTool(20, VKFadeActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mi != null && tool.viewW > 0));
        TextView fadeIn = tool.findViewById(ViewIds.textview_fadein);
        String before = fadeIn.getText().toString();
        fadeIn.performClick();
        ((WheelDialog) latestDialog()).confirm();
        // Confirming the wheel leaves the label as it was, so no fade length was applied to this
        // short clip.
        assertEquals(before, fadeIn.getText().toString());
    }

    @Test
    public void syncShiftsTheAudio() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKSyncActivity tool = openTool(21, VKSyncActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.surfaceWidth > 0));
        // The silence starts at 1 s and lasts the 1.0 s typed as the offset.
        pickTime(tool.findViewById(ViewIds.tv_time), 1);
        input(tool.findViewById(ViewIds.tv_offset), "1.0");
        tool.findViewById(ViewIds.btn_action).performClick();
        File out = exported(21, 1).get(0);
        assertEquals(4.0, stream(out, "video").getDoubleValue("duration"), 0.1);
        // The video keeps its 4 s while the audio grows by the offset: 4 + 1 = 5 s.
        assertEquals(5.0, stream(out, "audio").getDoubleValue("duration"), 0.1);
        assertTrue("the tone before the start", loudness(out, 0.5) > 1000);
        // The samples at 0.5 s and 2.5 s carry the tone, while 1.3 s and 1.7 s lie inside the
        // inserted 1–2 s silence; both thresholds apply to the mean 16-bit sample.
        assertTrue("a second of silence from the start", loudness(out, 1.3) < 50 && loudness(out, 1.7) < 50);
        assertTrue("the tone after the offset", loudness(out, 2.5) > 1000);
    }

    /** Mean absolute 16-bit sample of 0.2 s of a file's sound from a second. */
    private static double loudness(File file, double at) throws Exception {
        // Decodes 0.2 s from the seek point, mixed to one channel and written to stdout as raw
        // signed 16-bit little-endian samples.
        byte[] b = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(at), "-i", file.getAbsolutePath(), "-t", "0.2",
                "-vn", "-ac", "1", "-f", "s16le", "-").start().getInputStream().readAllBytes();
        double sum = 0;
        // Each pair is low byte then high byte, and the high byte keeps its sign through the
        // shift, so the bytes 0x00, 0xFF give (short) 0xFF00 = -256, counted as 256.
        for (int i = 0; i + 1 < b.length; i += 2) sum += Math.abs((short) ((b[i] & 255) | (b[i + 1] << 8)));
        // For an empty read, dividing by at least 1 returns 0 instead of NaN.
        return sum / Math.max(1, b.length / 2);
    }

    @Test
    public void makeM3u8Zip() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKMakeM3U8Activity tool = openTool(13, VKMakeM3U8Activity.class, in);
        EditText name = tool.findViewById(ViewIds.edit_file_name);
        // The tool fills in a file name once the input is loaded, so the test waits for it before
        // overwriting it.
        assertTrue(TestSupport.waitFor(() -> name.getText().length() > 0));
        name.setText("show");
        ((EditText) tool.findViewById(ViewIds.edit_url_prefix)).setText("http://cdn.example.org/hls/");
        ((EditText) tool.findViewById(ViewIds.edit_segment_duration)).setText("1");
        tool.findViewById(ViewIds.btn_make_m3u8).performClick();
        File out = exported(13, 1).get(0);
        assertTrue(out.getName().endsWith(".zip"));
        try (ZipFile zip = new ZipFile(out)) {
            ZipEntry list = zip.getEntry("show.m3u8");
            assertNotNull(list);
            String playlist = new String(zip.getInputStream(list).readAllBytes(), StandardCharsets.UTF_8);
            List<String> segments = new ArrayList<>();
            for (String line : playlist.split("\n")) {
                // Lines that are neither blank nor start with # are the segment URLs.
                if (!line.startsWith("#") && !line.isEmpty()) segments.add(line);
            }
            // With 1 s segments over 4 s of video, at least three segments are expected.
            assertTrue(segments.size() >= 3);
            double total = 0;
            for (String s : segments) {
                assertTrue(s, s.startsWith("http://cdn.example.org/hls/"));
                // Stripping the URL prefix must leave the name of the segment's entry inside the
                // zip.
                ZipEntry seg = zip.getEntry(s.substring("http://cdn.example.org/hls/".length()));
                assertNotNull(s, seg);
                File part = tmp.newFile();
                // Each segment is copied to its own temporary file so its duration can be probed.
                Files.write(part.toPath(), zip.getInputStream(seg).readAllBytes());
                total += TestSupport.duration(part);
            }
            // Together the segments must cover the 4 s input within 0.3 s.
            assertEquals(4.0, total, 0.3);
        }
    }

    @Test
    public void framesToAnimatedPngAndGif() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 320, 240);
        VKVideoToImageActivity tool = openTool(16, VKVideoToImageActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.getOutputWidth() > 0));
        // The export range runs from 1 s to 3 s.
        pickTime(tool.findViewById(ViewIds.startTime), 1);
        pickTime(tool.findViewById(ViewIds.endTime), 3);
        pickWheel(tool.findViewById(ViewIds.frameRate), 23 - 5);
        pickWheel(tool.findViewById(ViewIds.format), 1);
        tool.findViewById(ViewIds.startButton).performClick();
        File png = exported(16, 1).get(0);
        // Index 1 on the format wheel must give an animated PNG with an .apng name.
        assertTrue(png.getName(), png.getName().endsWith(".apng"));
        assertEquals("apng", stream(png, "video").getString("codec_name"));
        assertEquals("the whole frame", "320x240", size(png)[0] + "x" + size(png)[1]);
        // 10 frames over the 2 s range means 5 frames per second; one frame either way is
        // tolerated.
        assertEquals(10, frames(png), 1);

        TestSupport.idle(500);
        pickWheel(tool.findViewById(ViewIds.scale), 50);
        pickWheel(tool.findViewById(ViewIds.format), 0);
        tool.findViewById(ViewIds.startButton).performClick();
        File gif = exported(16, 2).get(0);
        assertEquals("gif", stream(gif, "video").getString("codec_name"));
        // After the scale wheel changes, the GIF must be half the size, 320x240 down to 160x120,
        // while the range and frame count carry over from the first export.
        assertEquals("half the frame", "160x120", size(gif)[0] + "x" + size(gif)[1]);
        assertEquals(10, frames(gif), 1);
    }

    /** Opens a mosaic region's editor and sets its time range and enabled state. */
    private static void editRegion(VKMosaicActivity tool, int index, String start, String end, boolean enabled) {
        ((ViewGroup) tool.findViewById(ViewIds.REGION_CONTAINER)).getChildAt(index).performClick();
        // The tapped row opens an editor whose first two text fields take the start and end
        // seconds and whose first checkbox switches the region on or off.
        android.app.Dialog dialog = latestDialog();
        fields(dialog).get(0).setText(start);
        fields(dialog).get(1).setText(end);
        List<CheckBox> boxes = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), CheckBox.class, boxes);
        boxes.get(0).setChecked(enabled);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void mosaicOneAndTwoRegionsWithTimeRanges() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 320, 240);
        VKMosaicActivity tool = openTool(17, VKMosaicActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.viewWidth > 0));
        tool.findViewById(ViewIds.ADD_BUTTON).performClick();
        tool.findViewById(ViewIds.ADD_BUTTON).performClick();
        TestSupport.idle(300);
        assertEquals(2, tool.mosaicRegions.size());
        // Only region 1 is limited to 2–3 s; region 0 keeps the range it was added with.
        editRegion(tool, 1, "2", "3", true);
        tool.findViewById(ViewIds.START_BUTTON).performClick();
        File both = exported(17, 1).get(0);
        assertEquals(4.0, TestSupport.duration(both), 0.2);
        assertEquals(320, size(both)[0]);
        // This is the mean grey difference over the whole 320x240 frame at 1 s; above 2 means
        // region 0 changes part of the picture there.
        double whole = diff(in, both, 1.0, 0, 0, 320, 240);
        assertTrue("mosaic while region 0 is on", whole > 2);

        // Region 0 is switched off, which leaves only region 1 with its 2–3 s range.
        editRegion(tool, 0, "0", "4", false);
        tool.findViewById(ViewIds.START_BUTTON).performClick();
        File second = exported(17, 2).get(0);
        assertEquals(4.0, TestSupport.duration(second), 0.2);
        // At 1 s, outside region 1's range, the difference must drop below half that of the first
        // export, while at 2.5 s a mosaic must still show.
        assertTrue("untouched before region 1's range", diff(in, second, 1.0, 0, 0, 320, 240) < whole / 2);
        assertTrue("mosaic inside its range", diff(in, second, 2.5, 0, 0, 320, 240) > 2);
    }

    @Test
    public void coverFromAPickedImageWithAndWithoutText() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 320, 240);
        // A 160x120 red still, smaller than the 320x240 video.
        File red = colorImage("red.png", "red", 160, 120);
        VKVideoCoverActivity tool = openTool(25, VKVideoCoverActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.width > 0));
        tool.findViewById(ViewIds.aov_pick).performClick();
        // Entry 1 of the list leads to the file picker, which is answered with the red image; the
        // next test uses entry 0, which takes a frame from the preview instead.
        clickItem(latestDialog(), 1);
        answerPicker(tool, red);
        // The picked path must reach coverPath before the submit.
        assertTrue(TestSupport.waitFor(() -> red.getAbsolutePath().equals(tool.coverPath)));
        tool.findViewById(ViewIds.aov_submit).performClick();
        File framed = exported(25, 1).get(0);
        assertEquals(3.0, TestSupport.duration(framed), 0.2);
        // Two video streams, one of which is an attached picture: the cover is stored next to the
        // video stream.
        assertEquals(2, attachedPictures(framed)[0]);
        assertEquals(1, attachedPictures(framed)[1]);

        tool.findViewById(ViewIds.aov_pick).performClick();
        clickItem(latestDialog(), 1);
        answerPicker(tool, red);
        assertTrue(TestSupport.waitFor(() -> red.getAbsolutePath().equals(tool.coverPath)));
        ((CheckBox) tool.findViewById(ViewIds.aov_text_cb)).setChecked(true);
        ((EditText) tool.findViewById(ViewIds.aov_text)).setText("1");
        tool.findViewById(ViewIds.aov_submit).performClick();
        File titled = exported(25, 2).get(0);
        assertEquals(3.0, TestSupport.duration(titled), 0.2);
        assertEquals(1, attachedPictures(titled)[1]);
        // With the text option on, the cover also plays first: at 0.3 s the pixel at (100, 100) is
        // red, and by 2.0 s the frame matches the input within a mean grey difference of 8.
        int[] early = pixel(titled, 0.3, 100, 100);
        assertTrue("the cover shows first", early[0] > 200 && early[1] < 60 && early[2] < 60);
        assertTrue("then the video", diff(in, titled, 2.0, 0, 0, 320, 240) < 8);
    }

    @Test
    public void coverFromAFrameOfThePreview() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 320, 240);
        VKVideoCoverActivity tool = openTool(25, VKVideoCoverActivity.class, in);
        // The player must report a length near the 4 s input before the preview is used.
        assertTrue("the player reports the length", TestSupport.waitFor(() -> tool.mediaInfo != null && Math.abs(tool.duration - 4) < 0.2));
        tool.playButton.performClick();
        assertTrue("the preview plays on", TestSupport.waitFor(() -> tool.currentTimes > 1.5));
        tool.playButton.performClick();
        TestSupport.idle(300);
        // Playing past 1.5 s and then pausing leaves the position at least a second in, so at - 1
        // still lies inside the video.
        double at = tool.currentTimes;
        tool.findViewById(ViewIds.aov_pick).performClick();
        clickItem(latestDialog(), 0);
        assertTrue(TestSupport.waitFor(() -> tool.coverPath != null));
        File frame = new File(tool.coverPath);
        // The still must match the video at the paused position (under 2) but not one second
        // earlier (over 4), which ties it to that moment.
        assertTrue("the frame at the position: " + at, stillDiff(in, at, frame, "0:v:0") < 2 && stillDiff(in, at - 1, frame, "0:v:0") > 4);
        tool.findViewById(ViewIds.aov_submit).performClick();
        File out = exported(25, 1).get(0);
        assertEquals(4.0, TestSupport.duration(out), 0.2);
        assertEquals(1, attachedPictures(out)[1]);
        // 0:v:1 is the output's second video stream, the attached cover, which must be that same
        // frame.
        assertTrue("the frame is the cover", stillDiff(in, at, out, "0:v:1") < 2);
    }

    /** Mean grey difference of a 320x240 video's frame at a second and a still picture (a stream of a file). */
    private static double stillDiff(File video, double at, File still, String stream) throws Exception {
        // Both pictures are decoded to grey at one byte per pixel, so the equal-length check fails
        // if the still is not 320x240.
        byte[] a = raw(video, at, 0, 0, 320, 240, "gray");
        // -map picks the named stream of the still's file.
        byte[] b = new ProcessBuilder("ffmpeg", "-v", "error", "-i", still.getAbsolutePath(), "-map", stream, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-").start().getInputStream().readAllBytes();
        assertEquals(a.length, b.length);
        double sum = 0;
        for (int i = 0; i < a.length; i++) sum += Math.abs((a[i] & 255) - (b[i] & 255));
        return sum / a.length;
    }

    /** Video streams and attached pictures among them. */
    private static int[] attachedPictures(File file) throws Exception {
        int videos = 0, pics = 0;
        for (com.alibaba.fastjson.JSONObject s : TestSupport.probe(file).getJSONArray("streams").toJavaList(com.alibaba.fastjson.JSONObject.class)) {
            if (!"video".equals(s.getString("codec_type"))) continue;
            videos++;
            // A video stream counts as an attached picture when its disposition flag attached_pic
            // is 1.
            if (s.getJSONObject("disposition").getIntValue("attached_pic") == 1) pics++;
        }
        return new int[]{videos, pics};
    }

    @Test
    public void fadeWithBothDurationsZeroIsRefused() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 160, 120);
        VKFadeActivity tool = openTool(20, VKFadeActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> tool.mi != null && tool.viewW > 0));
        ((CheckBox) tool.findViewById(ViewIds.checkbox_fadeout)).setChecked(true);
        tool.findViewById(ViewIds.fa_btn_start).performClick();
        String refused = tool.getString(unnamed.StringRes.ks_fade_fail);
        // Starting must show the ks_fade_fail text as a toast.
        assertTrue(TestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        TestSupport.idle(500);
        // After a further 500 ms, nothing must have been recorded for the fade tile.
        assertTrue(records(20).isEmpty());
    }

    @Test
    public void itemAndRegionLimitsTellTheUsersOwnLimit() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 160, 120);
        VKMosaicActivity mosaic = openTool(17, VKMosaicActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> mosaic.mediaInfo != null && mosaic.viewWidth > 0));
        int regions = mosaic.maxMosaicCount;
        // For this VIP user, maxMosaicCount must exceed the free users' maxNoVipMosaicCount.
        assertTrue(regions > VKMosaicActivity.maxNoVipMosaicCount);
        // The loop taps once more than the limit, for example 11 taps for a limit of 10, and only
        // the limit is kept.
        for (int i = 0; i <= regions; i++) mosaic.findViewById(ViewIds.ADD_BUTTON).performClick();
        TestSupport.idle(200);
        assertEquals(regions, mosaic.mosaicRegions.size());
        // The toast is MOSAIC_LIMIT formatted with the user's own limit.
        assertEquals(mosaic.getString(unnamed.StringRes.MOSAIC_LIMIT, regions), ShadowToast.getTextOfLatestToast());

        // The watermark tool is opened from the same main activity with the same input.
        com.garrolix.videokit.activity.VKWatermarkAddActivity add = openTool(22, com.garrolix.videokit.activity.VKWatermarkAddActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> add.mediaInfo != null && add.surfaceWidth > 0));
        int items = add.maxWatermarkCount;
        for (int i = 0; i < items; i++) {
            add.findViewById(ViewIds.itv_add).performClick();
            // Each tap opens a dialog whose confirmation adds one item, which is awaited before
            // the next tap.
            clickButton(latestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
            int n = i + 1;
            assertTrue(TestSupport.waitFor(() -> add.watermarkItems.size() == n));
        }
        // One tap past the limit adds nothing and shows watermark_count_limit with that limit.
        add.findViewById(ViewIds.itv_add).performClick();
        TestSupport.idle(200);
        assertEquals(items, add.watermarkItems.size());
        assertEquals(add.getString(unnamed.StringRes.watermark_count_limit, items), ShadowToast.getTextOfLatestToast());
    }
}
