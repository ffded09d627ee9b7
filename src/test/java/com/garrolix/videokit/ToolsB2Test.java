/*
 * Robolectric tests that drive the watermark, watermark-template, concatenation and merge tools
 * through their screens and dialogs, then check each exported video by duration, frame size, audio
 * stream and sampled pixels. Each test opens its tool, fills inputs through pickers and dialogs,
 * and presses the start button. It then reads the result with exported, which is given the same
 * feature number used to open the tool and how many exports that test has made so far. The input
 * files live under the inherited tmp folder, and the concatenation tests start from the inherited
 * main activity.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.answerPicker;
import static com.garrolix.videokit.TestSupport.exported;
import static com.garrolix.videokit.TestSupport.clickButton;
import static com.garrolix.videokit.TestSupport.fields;
import static com.garrolix.videokit.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garrolix.videokit.activity.VKConcatenationActivity;
import com.garrolix.videokit.activity.VKVideoMergeActivity;
import com.garrolix.videokit.activity.VKWatermarkAddActivity;
import com.garrolix.videokit.activity.VKWatermarkTemplatesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import unnamed.FontPickerDialog;
import unnamed.OverlayItem;
import unnamed.TemplatePresenter;
import unnamed.TextOverlayDialog;
import unnamed.ViewIds;
import unnamed.WatermarkItem;

/** Video tools B, part 2: add watermark and its templates, concatenate, merge on one canvas. */
@RunWith(RobolectricTestRunner.class)
public class ToolsB2Test extends ToolsBBase {

    /** Adds a new watermark through the add button's dialog and opens its editor. */
    private static TextOverlayDialog addAndEdit(VKWatermarkAddActivity tool) {
        // The count before the click serves twice: the wait below looks for exactly one more item,
        // and the new row is taken as the child of ll_items at that same index.
        int before = tool.watermarkItems.size();
        tool.findViewById(ViewIds.itv_add).performClick();
        // The add button opens a dialog, and its positive button confirms the new watermark.
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.waitFor(() -> tool.watermarkItems.size() == before + 1));
        ((ViewGroup) tool.findViewById(ViewIds.ll_items)).getChildAt(before).performClick();
        // The idle gives the row click time to show the editor before isShowing is checked.
        TestSupport.idle(200);
        assertTrue(tool.overlayDialog.isShowing());
        return tool.overlayDialog;
    }

    /**
     * Two watermarks and one export come first. Then the text watermark is switched to an imported
     * font and exported a second time, so the two outputs can be compared.
     */
    @Test
    public void addTextAndImageWatermarksWithDefaultAndImportedFonts() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 3, 320, 240);
        File red = colorImage("red.png", "red", 40, 30);
        File font = new File(tmp.getRoot(), "My Font.ttf");
        // The copy is named with a capital letter and a space on purpose, because the test later
        // expects the imported file under imports/fonts/my_font.ttf.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Bold.ttf").toPath(), font.toPath());
        VKWatermarkAddActivity tool = openTool(22, VKWatermarkAddActivity.class, in);
        // Editing only starts once the tool has read the input's media info and its preview
        // surface has a width.
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.surfaceWidth > 0));

        TextOverlayDialog text = addAndEdit(tool);
        text.textInput.setText("Hello");
        text.fontSizeInput.setText("40");
        text.confirmButton.performClick();
        TextOverlayDialog image = addAndEdit(tool);
        TestSupport.clickText(image.getWindow().getDecorView(), "Image watermark");
        image.pickFileButton.performClick();
        answerPicker(tool, red);
        assertTrue(TestSupport.waitFor(() -> image.draft.getImagePath() != null));
        // Left edge and Top edge pin the image to the corner that the pixel check at (5, 5)
        // samples later.
        choose(image.startSpinner, "Left edge");
        choose(image.endSpinner, "Top edge");
        image.confirmButton.performClick();
        assertEquals(2, ((WatermarkItem) tool.watermarkItems.get(1)).getType());

        tool.findViewById(ViewIds.btn_start).performClick();
        File out = exported(22, 1).get(0);
        assertEquals(3.0, TestSupport.duration(out), 0.2);
        assertEquals(320, size(out)[0]);
        assertNotNull(stream(out, "audio"));
        // The sample is taken at 1 s at x 5, y 5; red above 200 with green and blue below 60 means
        // the red image was drawn there.
        int[] corner = pixel(out, 1, 5, 5);
        assertTrue("the image at the top left", corner[0] > 200 && corner[1] < 60 && corner[2] < 60);
        // The region x 130, y 100, 60 by 40 spans 130 to 190 and 100 to 140, so it is centred on
        // (160, 120) of the 320x240 frame, where the text is expected.
        assertTrue("the text in the middle", diff(in, out, 1, 130, 100, 60, 40) > 20);

        ((ViewGroup) tool.findViewById(ViewIds.ll_items)).getChildAt(0).performClick();
        TestSupport.idle(200);
        text.fontLabel.performClick();
        FontPickerDialog fonts = text.filePickerDialog;
        // Before any import the font list holds a single entry.
        assertTrue(TestSupport.waitFor(() -> fonts.adapter.getItemCount() == 1));
        // Tapping row 0 opens a dialog. Its first item leads to the file picker, which is answered
        // with the copied font.
        row(fonts.recyclerView, 0).performClick();
        clickItem(latestDialog(), 0);
        answerPicker(tool, font);
        assertTrue("font imported", TestSupport.waitFor(() -> fonts.adapter.getItemCount() == 2));
        File imported = new File(TestSupport.app().getFilesDir(), "imports/fonts/my_font.ttf");
        assertTrue(imported + "", imported.exists());
        row(fonts.recyclerView, 1).performClick();
        text.confirmButton.performClick();
        // The watermark must now point at the imported copy in the app's files folder, not at the
        // file in tmp.
        assertEquals(imported.getAbsolutePath(), ((WatermarkItem) tool.watermarkItems.get(0)).getFontPath());
        TestSupport.idle(500);
        tool.findViewById(ViewIds.btn_start).performClick();
        File second = exported(22, 2).get(0);
        assertEquals(3.0, TestSupport.duration(second), 0.2);
        // The threshold is far lower than the 20 used above, because only the glyph shapes change
        // between the two exports.
        assertTrue("the text drawn in the imported font", diff(out, second, 1, 130, 100, 60, 40) > 2);
    }

    /** Selects the spinner's entry with that label. */
    private static void choose(android.widget.Spinner spinner, String label) {
        // The entries are scanned in order and the first whose text equals the label is selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        // A missing label fails the test instead of leaving the old selection in place.
        throw new AssertionError("no entry " + label);
    }

    /** A row of a dialog's list, laid out as the screen would. */
    private static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Measuring and laying out at an exact 480x800 makes the list bind its visible rows.
        // Without it, findViewHolderForAdapterPosition would return null and the itemView access
        // would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void watermarkTemplatesAddEditDeleteAndOffered() throws Exception {
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 160, 120);
        VKWatermarkAddActivity add = openTool(22, VKWatermarkAddActivity.class, in);
        // Robolectric records the started intent instead of launching it, so the templates
        // activity is built by hand from that intent.
        shadowOf(add).clickMenuItem(ViewIds.action_templates);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(VKWatermarkTemplatesActivity.class.getName(), next.getComponent().getClassName());
        VKWatermarkTemplatesActivity templates = TestSupport.closedAfterTest(Robolectric.buildActivity(VKWatermarkTemplatesActivity.class, next)).setup().visible().get();

        // Kinds 0 and 1 are positions in the add dialog's list.
        createTemplate(templates, 0, "Logo");
        createTemplate(templates, 1, "Gone");
        // The check uses at least two, so templates already stored do not break it.
        assertTrue(TestSupport.waitFor(() -> templates.templateAdapter.getCount() >= 2));
        templates.templateListView.performItemClick(null, 0, 0);
        TestSupport.idle(200);
        TextOverlayDialog editor = templates.overlayDialog;
        assertTrue(editor.isShowing());
        editor.textInput.setText("Brand");
        editor.fontSizeInput.setText("30");
        // The slider is moved after the size is typed. The check below shows that the typed 30 is
        // the size that gets saved.
        editor.opacitySeekBar.setProgress(40);
        editor.confirmButton.performClick();
        // The wait reads the saved templates until the edit has been persisted.
        assertTrue(TestSupport.waitFor(() -> "Brand".equals(TemplatePresenter.readTemplates(TestSupport.app()).get(0).getText())));
        assertEquals("the typed size outlives the slider", Integer.valueOf(30), TemplatePresenter.readTemplates(TestSupport.app()).get(0).getFontSize());

        // Template 1, the one named Gone, is deleted only after the confirmation dialog's positive
        // button.
        templates.confirmDeleteItem(1);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.waitFor(() -> TemplatePresenter.readTemplates(TestSupport.app()).size() == 1));
        // The name stays Logo even though its text was changed to Brand.
        assertEquals("Logo", TemplatePresenter.readTemplates(TestSupport.app()).get(0).getName());

        VKWatermarkAddActivity again = openTool(22, VKWatermarkAddActivity.class, in);
        // A fresh tool loads the one remaining template into overlayItems before the add button is
        // pressed.
        assertTrue(TestSupport.waitFor(() -> again.mediaInfo != null && again.surfaceWidth > 0 && again.overlayItems.size() == 1));
        // With a template saved, the add button offers a list of templates instead of the blank
        // dialog used by addAndEdit.
        again.findViewById(ViewIds.itv_add).performClick();
        Dialog offer = latestDialog();
        ListView list = ((androidx.appcompat.app.AlertDialog) offer).getListView();
        assertEquals("Logo", list.getAdapter().getItem(0).toString());
        clickItem(offer, 0);
        assertTrue(TestSupport.waitFor(() -> again.watermarkItems.size() == 1));
        assertEquals("Brand", ((OverlayItem) again.watermarkItems.get(0)).getText());
        again.findViewById(ViewIds.btn_start).performClick();
        assertEquals(2.0, TestSupport.duration(exported(22, 1).get(0)), 0.2);
    }

    private static void createTemplate(VKWatermarkTemplatesActivity templates, int kind, String name) {
        // The add menu asks for a kind first, then shows a prompt whose first field takes the
        // name.
        shadowOf(templates).clickMenuItem(ViewIds.action_add);
        clickItem(latestDialog(), kind);
        Dialog prompt = latestDialog();
        fields(prompt).get(0).setText(name);
        clickButton(prompt, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void concatenateReorderedAndMixedSizes() throws Exception {
        File small = TestSupport.makeVideo(tmp.getRoot(), "a.mp4", 2, 160, 120);
        File big = TestSupport.makeVideo(tmp.getRoot(), "b.mp4", 3, 320, 240);
        File third = TestSupport.makeVideo(tmp.getRoot(), "c.mp4", 2, 160, 120);
        // Feature 12 is the number also passed to exported for this tool's output.
        main.onFeatureClicked(12);
        TestSupport.idle(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VKConcatenationActivity.class.getName(), next.getComponent().getClassName());
        VKConcatenationActivity tool = TestSupport.closedAfterTest(Robolectric.buildActivity(VKConcatenationActivity.class, next)).setup().visible().get();
        answerPicker(tool, small, big);
        ListView rows = tool.findViewById(ViewIds.fileList);
        assertTrue(TestSupport.waitFor(() -> tool.adapter.getCount() == 2));
        // The ListView gets child rows only after this measure and layout. Child 1 is then the big
        // clip, and moving it up puts it first.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(1).findViewById(ViewIds.itemMoveUp).performClick();
        TestSupport.idle(400);
        tool.findViewById(ViewIds.concatButton).performClick();
        File two = exported(12, 1).get(0);
        // The two clips last 3 s and 2 s, so the output is 3 + 2 = 5 s.
        assertEquals(5.0, TestSupport.duration(two), 0.3);
        assertEquals(320, size(two)[0]);
        // At 0.5 s the whole 320x240 frame should nearly match the big input, with a mean
        // difference under 10.
        assertTrue("the big clip first", diff(big, two, 0.5, 0, 0, 320, 240) < 10);
        // At 4.0 s the small clip is playing, from 3 s to 5 s. A mean under 5 means the left 40
        // columns are near black, so the 160-wide clip does not reach the left edge.
        assertTrue("the small clip padded after it", leftStrip(two, 4.0) < 5);

        shadowOf(tool).clickMenuItem(ViewIds.actionAdd);
        answerPicker(tool, third);
        assertTrue(TestSupport.waitFor(() -> tool.adapter.getCount() == 3));
        ((CheckBox) tool.findViewById(ViewIds.mixCheckBox)).setChecked(true);
        tool.findViewById(ViewIds.concatButton).performClick();
        File three = exported(12, 2).get(0);
        // The three clips make 3 + 2 + 2 = 7 s, and at 6.0 s the third clip plays.
        assertEquals(7.0, TestSupport.duration(three), 0.3);
        assertEquals(320, size(three)[0]);
        assertNotNull(stream(three, "audio"));
        assertTrue("the small clips scaled up", leftStrip(three, 6.0) > 20);
    }

    @Test
    public void concatenateAClipWithoutAudio() throws Exception {
        File silent = new File(tmp.getRoot(), "silent.mp4");
        // The lavfi testsrc input has no audio, so this clip has a video stream only.
        ToolsCTest.ffmpeg("-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", silent.getAbsolutePath());
        File sound = TestSupport.makeVideo(tmp.getRoot(), "b.mp4", 3, 160, 120);
        main.onFeatureClicked(12);
        TestSupport.idle(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        VKConcatenationActivity tool = TestSupport.closedAfterTest(Robolectric.buildActivity(VKConcatenationActivity.class, next)).setup().visible().get();
        answerPicker(tool, silent, sound);
        assertTrue(TestSupport.waitFor(() -> tool.adapter.getCount() == 2));
        tool.findViewById(ViewIds.concatButton).performClick();
        File out = exported(12, 1).get(0);
        // The two clips make 2 + 3 = 5 s.
        assertEquals(5.0, TestSupport.duration(out), 0.3);
        assertNotNull("silence stands in for the missing audio", stream(out, "audio"));
    }

    /** Mean grey of the left 40 columns of a 320x240 frame. */
    private static double leftStrip(File file, double at) throws Exception {
        // The gray format gives one byte per pixel, so a 40x240 strip yields 9600 bytes.
        byte[] b = raw(file, at, 0, 0, 40, 240, "gray");
        double sum = 0;
        // The mask turns Java's signed byte into the 0 to 255 grey value.
        for (byte v : b) sum += v & 255;
        // If raw returned no bytes, this would be 0 / 0, which gives NaN.
        return sum / b.length;
    }

    @Test
    public void mergeSideBySideStackedAndOnABackgroundFile() throws Exception {
        File left = TestSupport.makeVideo(tmp.getRoot(), "a.mp4", 3, 160, 120);
        File right = TestSupport.makeVideo(tmp.getRoot(), "b.mp4", 2, 160, 120);
        File background = colorImage("bg.mp4", "blue", 320, 240);
        VKVideoMergeActivity tool = openTool(19, VKVideoMergeActivity.class, left);
        // The first clip comes from opening the tool, and the second is added through the menu.
        assertTrue(TestSupport.waitFor(() -> tool.clipAdapter.getCount() == 1 && tool.surfaceWidth > 0));
        shadowOf(tool).clickMenuItem(ViewIds.action_add);
        answerPicker(tool, right);
        assertTrue(TestSupport.waitFor(() -> tool.clipAdapter.getCount() == 2));

        // A 320x120 canvas holds the two 160x120 clips split side by side.
        setCanvas(tool, 320, 120);
        tool.findViewById(ViewIds.btn_split_vertically).performClick();
        tool.findViewById(ViewIds.btn_merge).performClick();
        File side = exported(19, 1).get(0);
        assertEquals(320, size(side)[0]);
        assertEquals(120, size(side)[1]);
        // The output runs as long as the longer clip, 3 s.
        assertEquals(3.0, TestSupport.duration(side), 0.2);
        assertNotNull(stream(side, "audio"));

        // A 160x240 canvas stacks the two clips top and bottom.
        setCanvas(tool, 160, 240);
        tool.findViewById(ViewIds.btn_split_horizontally).performClick();
        ((RadioButton) tool.findViewById(ViewIds.rb_file)).setChecked(true);
        answerPicker(tool, background);
        assertEquals(background.getAbsolutePath(), tool.backgroundFile);
        tool.findViewById(ViewIds.btn_merge).performClick();
        File stacked = exported(19, 2).get(0);
        assertEquals(160, size(stacked)[0]);
        assertEquals(240, size(stacked)[1]);
        assertEquals(3.0, TestSupport.duration(stacked), 0.2);
        // At 2.5 s the 2 s clip has ended. Blue above 180 and red below 60 at (80, 180) in the
        // lower half show the background in its place.
        int[] late = pixel(stacked, 2.5, 80, 180);
        assertTrue("the background shows where the short clip ended: " + java.util.Arrays.toString(late), late[2] > 180 && late[0] < 60);
    }

    private static void setCanvas(VKVideoMergeActivity tool, int w, int h) {
        // The size label opens a dialog whose first two fields take the width and then the height.
        tool.findViewById(ViewIds.tv_size).performClick();
        Dialog dialog = latestDialog();
        fields(dialog).get(0).setText(String.valueOf(w));
        fields(dialog).get(1).setText(String.valueOf(h));
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Checking outputWidth confirms the dialog applied the new canvas before the next step
        // relies on it.
        assertEquals(w, tool.outputWidth);
    }
}
