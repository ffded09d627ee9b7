/*
 * Exercises the video tools end to end under Robolectric. Each test starts its own local API
 * server and opens the main screen, mostly as VIP. Tests answer the file picker with generated
 * videos and walk into a tool screen. Queued exports run once ProccessService is built by hand.
 * Outputs are then checked through the probe JSON from TestSupport.probe and against the history
 * database read with HistoryRecorder. Further tests cover format templates, stopping and deleting
 * in the task centre, and the date-grouped export records with their row actions. The last test
 * covers the login and VIP gates before an export. Helpers keep the last built controller and
 * compare against the latest dialog, so each step waits for the screen or dialog its own action
 * opened.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.videokit.activity.VKAudioRemoveActivity;
import com.garrolix.videokit.activity.VKFlipActivity;
import com.garrolix.videokit.activity.VKFormatFormatTemplateActivity;
import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKRecordActivity;
import com.garrolix.videokit.activity.VKTasksActivity;
import com.garrolix.videokit.activity.VKTranscodeActivity;
import com.garrolix.videokit.services.ProccessService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiServer;
import unnamed.AudioTrackItem;
import unnamed.DownloadTask;
import unnamed.ExportRecord;
import unnamed.FormatInfo;
import unnamed.HistoryRecorder;
import unnamed.StorageHelper;
import unnamed.ViewIds;

/** The ffmpeg engine, the task queue and its service, history and records, transcode and format templates. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * A fresh folder per test holds the generated inputs and the path lists handed back from the
     * picker.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    /**
     * Controller of the activity most recently built by next(), kept so a test can later pause and
     * resume that screen.
     */
    private ActivityController<?> lastController;

    @Before
    public void setUp() throws Exception {
        // Each test talks to its own server instance, started here and stopped in tearDown.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VKApp app() {
        // The application cast to VKApp, which exposes the task snapshot, running count and
        // database used throughout.
        return (VKApp) TestSupport.app();
    }

    /** Starts as a VIP user and opens the main screen. */
    private VKMainActivity mainAsVip() {
        Intent intent = TestSupport.startAsVip(server);
        return Robolectric.buildActivity(VKMainActivity.class, intent).setup().get();
    }

    /** Answers the picker the activity opened with the given files, as the file library returns them. */
    private void answerPicker(Activity activity, File... files) throws Exception {
        // Waits until the activity has started something for a result, then takes that intent so
        // the answer can be matched to it.
        assertTrue("the picker opens", waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The choice is handed back as a file holding a JSON array of absolute paths; only that
        // file's path goes into the KEY_SELECTED_FILES extra.
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        File list = folder.newFile();
        Files.write(list.toPath(), JSON.toJSONString(paths).getBytes(StandardCharsets.UTF_8));
        Intent data = new Intent().putExtra(FileLibraryActivity.KEY_SELECTED_FILES, list.getAbsolutePath());
        // Delivers RESULT_OK with the data to the activity for the request matching the picker
        // intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    /** The started activity of the given class, created and resumed. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits for a started intent whose component is exactly type. Peeking leaves it queued, so
        // the take below gets that same intent.
        assertTrue(type.getSimpleName() + " opens", waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(type.getName());
        }));
        // The intent is taken off the queue here, so a later wait on the same activity only sees
        // newer starts.
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        lastController = controller;
        return controller.get();
    }

    /** Runs the service the app started, as Android would, until its queue is done. */
    private void runStartedService() {
        // The next started service intent must target ProccessService, which Robolectric does not
        // run on its own.
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull("the task service is started", service);
        assertEquals(ProccessService.class.getName(), service.getComponent().getClassName());
        // create() followed by startCommand with flags 0 and startId 1 runs the service for one
        // start request; completion is awaited separately by queueSucceeded.
        Robolectric.buildService(ProccessService.class, service).create().startCommand(0, 1);
    }

    /** Like waitFor, and lets the main looper's clock run on, for screens that poll with postDelayed. */
    private static boolean waitTicking(java.util.function.BooleanSupplier condition) {
        return waitFor(() -> {
            // Each poll first moves the main looper's clock on by 500 ms, so delayed posts fire
            // before the condition is checked.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the service has worked off the queue; true when every task succeeded. */
    private boolean queueSucceeded() {
        // Done means nothing is running and every task has status 3 or above; the result then
        // requires every status to be exactly 3. For example, statuses 3 and 5 end the wait but
        // return false.
        assertTrue("the queue is worked off", waitFor(() -> app().getRunningCount() == 0
                && app().getTasksSnapshot().stream().allMatch(t -> t.getStatus() >= 3)));
        return app().getTasksSnapshot().stream().allMatch(t -> t.getStatus() == 3);
    }

    private static List<String> codecs(JSONObject probe) {
        // Collects codec_name from each entry of the probe's streams array in stream order, so a
        // test can compare the whole track layout at once.
        List<String> names = new ArrayList<>();
        JSONArray streams = probe.getJSONArray("streams");
        for (int i = 0; i < streams.size(); i++) names.add(streams.getJSONObject(i).getString("codec_name"));
        return names;
    }

    /** Tile 1, the picker answered with the files: the transcode screen with its formats listed. */
    private VKTranscodeActivity openTranscode(VKMainActivity main, File... files) throws Exception {
        // Feature 1 starts the picker from the main screen; the transcode screen only opens after
        // the picker is answered.
        main.onFeatureClicked(1);
        answerPicker(main, files);
        VKTranscodeActivity transcode = next(main, VKTranscodeActivity.class);
        // More than ten rows means the format list has been filled, which happens after the screen
        // opens.
        assertTrue("formats listed", waitFor(() -> transcode.formatAdapter.getCount() > 10));
        return transcode;
    }

    /** The list position of the first format row with the extension and the display name (resolution_name1). */
    private static int formatRow(VKTranscodeActivity transcode, String extension, String name) {
        // Only rows of item type 0 are compared, so rows of other types never match. Returns -1
        // when no row fits, which callers assert on.
        for (int i = 0; i < transcode.formatAdapter.getCount(); i++) {
            FormatInfo f = (FormatInfo) transcode.formatAdapter.getItem(i);
            if (f.getItemType() == 0 && extension.equals(f.getExtension()) && name.equals(f.getResolutionName1())) return i;
        }
        return -1;
    }

    private static void startFormat(VKTranscodeActivity transcode, String extension, String name) {
        int row = formatRow(transcode, extension, name);
        assertTrue(extension + " " + name + " listed", row >= 0);
        // Selects the row by a list click, then presses start, which leads on to the task centre
        // in the VIP case.
        transcode.formatList.performItemClick(null, row, 0);
        transcode.startButton.performClick();
    }

    /** The newest shown dialog other than the given one. */
    private static Dialog newDialog(Dialog previous) {
        // Leaving out the previous dialog makes the wait ignore one still reported as latest, so a
        // step waits for the dialog its own click opened.
        assertTrue("a dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static void chooseItem(Dialog dialog, int which) {
        ((AlertDialog) dialog).getListView().performItemClick(null, which, which);
        TestSupport.idle(100);
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
    }

    private static String message(Dialog dialog) {
        // Reads the text of the dialog's standard message view.
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void transcodeQueuesRunsInServiceAndRecordsHistory() throws Exception {
        VKMainActivity main = mainAsVip();
        // Two inputs of differing length give two queue tasks whose output durations can each be
        // checked against their own input.
        File a = TestSupport.makeVideo(folder.getRoot(), "a.mp4", 2, 160, 120);
        File b = TestSupport.makeVideo(folder.getRoot(), "b.mp4", 3, 160, 120);
        VKTranscodeActivity transcode = openTranscode(main, a, b);
        startFormat(transcode, "avi", "Original");
        VKTasksActivity tasks = next(transcode, VKTasksActivity.class);
        // Starting the export queues one task per chosen file, before the service has run.
        assertEquals(2, app().getTasksSnapshot().size());
        runStartedService();
        assertTrue("both tasks done", queueSucceeded());

        // History is read once, after the queue finishes, and every task's output must appear in
        // it.
        List<DownloadTask> history = new HistoryRecorder(app(), app().getDatabase()).loadAll();
        for (DownloadTask task : app().getTasksSnapshot()) {
            File out = task.getTargetFile();
            assertTrue(out.getName().endsWith(".avi"));
            JSONObject probe = TestSupport.probe(out);
            assertEquals("avi", probe.getJSONObject("format").getString("format_name"));
            // The avi Original choice must give mpeg4 video with mp3 audio, in that stream order.
            assertEquals(List.of("mpeg4", "mp3"), codecs(probe));
            // Each output keeps its input's duration within a tolerance of 0.3.
            assertEquals(TestSupport.duration(new File(task.getInputPath())), TestSupport.duration(out), 0.3);
            assertTrue("history has " + out, history.stream().anyMatch(r -> out.equals(r.getFile())));
        }
        // The task centre's button counts the finished tasks and leads to the records.
        assertTrue(waitTicking(() -> "2 of 2 done".contentEquals(tasks.actionButton.getText())));
        // Once both tasks are done the button opens a success dialog; confirming it finishes the
        // task centre and the queue empties.
        tasks.actionButton.performClick();
        Dialog done = newDialog(null);
        assertEquals(app().getString(unnamed.StringRes.process_success), message(done));
        confirm(done);
        assertTrue(tasks.isFinishing());
        assertTrue(waitFor(() -> app().getTasksSnapshot().isEmpty()));
    }

    @Test
    public void formatTemplateAddEditDeleteAndTranscodeListsIt() throws Exception {
        VKMainActivity main = mainAsVip();
        File a = TestSupport.makeVideo(folder.getRoot(), "a.mp4", 2, 160, 120);
        VKTranscodeActivity transcode = openTranscode(main, a);
        // Kept so the transcode screen can be paused and resumed after the templates screen,
        // making it reload its formats.
        ActivityController<?> transcodeController = lastController;
        shadowOf(transcode).clickMenuItem(ViewIds.action_set_format_temp);
        VKFormatFormatTemplateActivity templates = next(transcode, VKFormatFormatTemplateActivity.class);
        assertTrue("extensions listed", waitFor(() -> templates.formatListContainer.getChildCount() > 5));
        View mkv = null;
        for (int i = 0; i < templates.formatListContainer.getChildCount(); i++) {
            // Extension rows carry their extension string as tag, so the mkv row is found by tag
            // and then clicked to list its templates.
            if ("mkv".equals(templates.formatListContainer.getChildAt(i).getTag())) mkv = templates.formatListContainer.getChildAt(i);
        }
        mkv.performClick();
        // mkv begins with four templates, so after the add there must be five with the new one
        // first.
        assertTrue(waitFor(() -> templates.formatSpinner.getCount() == 4));

        // add: a named template of the chosen extension
        templates.addExtensionView.performClick();
        Dialog input = newDialog(null);
        // The name field of the add dialog is reached through its decor view.
        findEditText(input.getWindow().getDecorView()).setText("Surround");
        confirm(input);
        assertTrue("the new template is listed first", waitFor(() -> templates.formatSpinner.getCount() == 5
                && "Surround".equals(templates.formatSpinner.getItemAtPosition(0))));

        // edit: pick it, choose flac in 5.1 and a width, save
        templates.formatSpinner.setSelection(0);
        // onItemSelected is called directly so the screen reacts to the selection at once, not
        // only after setSelection.
        templates.onItemSelected(templates.formatSpinner, null, 0, 0);
        assertTrue(waitFor(() -> templates.currentFormat != null && templates.audioCodecSpinner.getCount() > 2));
        // Position of flac in the audio codec spinner; stays -1 if flac is not offered.
        int flac = -1;
        for (int i = 0; i < templates.audioCodecSpinner.getCount(); i++) {
            if ("flac".equals(templates.audioCodecSpinner.getItemAtPosition(i))) flac = i;
        }
        templates.audioCodecSpinner.setSelection(flac);
        templates.onItemSelected(templates.audioCodecSpinner, null, flac, flac);
        // Choosing flac should make the 5.1 channel choice visible before it can be checked.
        assertTrue("flac offers 5.1", waitFor(() -> templates.channelRadio6.getVisibility() == View.VISIBLE));
        templates.channelRadio6.setChecked(true);
        // A width of 80 from the 160x120 source is expected to give a height of 60 below, keeping
        // the 4:3 ratio.
        templates.widthInput.setText("80");
        templates.saveButton.performClick();
        // Gives the save time to complete before the templates screen is closed.
        TestSupport.idle(500);

        // transcode lists it (reloaded on return) and its output has the template's settings
        templates.finish();
        // Pausing and resuming the transcode screen makes it reload its format list, as on
        // returning to it.
        transcodeController.pause().resume();
        assertTrue("transcode lists the template", waitFor(() -> formatRow(transcode, "mkv", "Surround") >= 0));
        startFormat(transcode, "mkv", "Surround");
        next(transcode, VKTasksActivity.class);
        runStartedService();
        assertTrue(queueSucceeded());
        JSONObject probe = TestSupport.probe(app().getTasksSnapshot().get(0).getTargetFile());
        // A probe reports mkv output under the format name "matroska,webm".
        assertEquals("matroska,webm", probe.getJSONObject("format").getString("format_name"));
        JSONObject video = probe.getJSONArray("streams").getJSONObject(0);
        JSONObject audio = probe.getJSONArray("streams").getJSONObject(1);
        assertEquals(80, video.getIntValue("width"));
        assertEquals(60, video.getIntValue("height"));
        assertEquals("flac", audio.getString("codec_name"));
        // Six audio channels is the 5.1 choice made above.
        assertEquals(6, audio.getIntValue("channels"));

        // delete: gone from the templates and from transcode
        VKFormatFormatTemplateActivity again = Robolectric.buildActivity(VKFormatFormatTemplateActivity.class).setup().get();
        assertTrue(waitFor(() -> again.formatListContainer.getChildCount() > 5));
        for (int i = 0; i < again.formatListContainer.getChildCount(); i++) {
            if ("mkv".equals(again.formatListContainer.getChildAt(i).getTag())) again.formatListContainer.getChildAt(i).performClick();
        }
        assertTrue(waitFor(() -> again.formatSpinner.getCount() == 5));
        again.formatSpinner.setSelection(0);
        again.onItemSelected(again.formatSpinner, null, 0, 0);
        assertTrue(waitFor(() -> again.currentFormat != null && "Surround".equals(again.currentFormat.getResolutionName1())));
        // Captured so the wait below picks the delete confirmation, not any dialog already on top.
        Dialog beforeDelete = ShadowDialog.getLatestDialog();
        again.deleteText.performClick();
        confirm(newDialog(beforeDelete));
        assertTrue(waitFor(() -> again.formatSpinner.getCount() == 4));
        // A new transcode screen for the same file must no longer list the deleted template.
        VKTranscodeActivity later = openTranscode(main, a);
        assertEquals(-1, formatRow(later, "mkv", "Surround"));
    }

    @Test
    public void taskCentreShowsProgressStopsDeletesAndRetries() throws Exception {
        VKMainActivity main = mainAsVip();
        File a = TestSupport.makeVideo(folder.getRoot(), "a.mp4", 3, 160, 120);
        File b = TestSupport.makeVideo(folder.getRoot(), "b.mp4", 2, 160, 120);
        VKTranscodeActivity transcode = openTranscode(main, a, b);
        startFormat(transcode, "mp4", "1080P");
        VKTasksActivity tasks = next(transcode, VKTasksActivity.class);
        // Both rows appear in the task centre before any service has run.
        assertTrue(waitFor(() -> tasks.taskAdapter.getCount() == 2));
        // not started yet: both wait and the button offers Retry
        assertEquals("Retry", String.valueOf(tasks.actionButton.getText()));
        assertEquals("Tasks waiting", String.valueOf(tasks.getTitle()));
        // References kept so their status can still be checked after they leave the queue.
        DownloadTask first = app().getTasksSnapshot().get(0);
        DownloadTask second = app().getTasksSnapshot().get(1);

        // delete a waiting task
        tasks.taskAdapter.getView(1, null, tasks.taskList).findViewById(ViewIds.btn_delete).performClick();
        // Row 1's delete asks for confirmation; afterwards only the first task remains and the
        // removed one has status 5.
        confirm(newDialog(null));
        assertEquals(List.of(first), app().getTasksSnapshot());
        assertEquals(5, second.getStatus());

        // Retry runs the queue in the service
        shadowOf(app()).clearStartedServices();
        // Started services were cleared just before, so the service taken next is the one Retry
        // started.
        tasks.actionButton.performClick();
        TestSupport.idle(100);
        runStartedService();
        // The first task must reach status 2 with some progress before the screen is checked.
        assertTrue("running with progress", waitFor(() -> first.getStatus() == 2 && first.getProgress() > 0));
        // Title and button are refreshed by delayed polling, hence waitTicking; while running, the
        // button is disabled.
        assertTrue(waitTicking(() -> "Tasks running".contentEquals(tasks.getTitle()) && !tasks.actionButton.isEnabled()));
        View row = tasks.taskAdapter.getView(0, null, tasks.taskList);
        // A freshly bound row shows the running task's state ending in a percent sign.
        assertTrue(String.valueOf(((TextView) row.findViewById(ViewIds.tv_state)).getText()).endsWith("%"));

        // stop the running task: ffmpeg ends, nothing is kept
        Dialog previous = ShadowDialog.getLatestDialog();
        // Deleting the running row after confirmation stops it. The task ends at status 5 and
        // leaves the queue. Neither its target nor its temp file remains, and no history record is
        // written.
        row.findViewById(ViewIds.btn_delete).performClick();
        confirm(newDialog(previous));
        assertTrue("stopped", waitFor(() -> app().getRunningCount() == 0));
        assertEquals(5, first.getStatus());
        assertTrue(app().getTasksSnapshot().isEmpty());
        assertTrue(!first.getTargetFile().exists() && !new File(first.getTempPath()).exists());
        assertTrue(new HistoryRecorder(app(), app().getDatabase()).loadAll().isEmpty());
    }

    /** Records made as the tools make them, in the export folder: one two days ago, two today. */
    private List<File> makeRecords() throws Exception {
        // Records go into the kit folder, where the records screen and the tools keep exports.
        File dir = new File(StorageHelper.getKitDir(app()));
        List<File> files = new ArrayList<>();
        // One time two days back and two at about now give two date groups, with rec2 the newest.
        long[] times = {System.currentTimeMillis() - 2 * 86400000L, System.currentTimeMillis() - 1000, System.currentTimeMillis()};
        for (int i = 0; i < 3; i++) {
            File f = TestSupport.makeVideo(dir, "rec" + i + ".mp4", 2, 160, 120);
            ExportRecord r = new ExportRecord();
            // Each record gets type 7, its file and its time, and is stored through
            // HistoryRecorder like a tool export.
            r.setType(7);
            r.setFile(f);
            r.setTime(times[i]);
            new HistoryRecorder(app(), app().getDatabase()).record(r);
            files.add(f);
        }
        return files;
    }

    private View recordRow(VKRecordActivity records, File file) {
        // Only rows of item type 0 hold files, so header rows are skipped. The matching row is
        // returned as a freshly bound view.
        for (int i = 0; i < records.adapter.getCount(); i++) {
            DownloadTask t = (DownloadTask) records.adapter.getItem(i);
            if (t.getItemType() == 0 && file.equals(t.getFile())) return records.adapter.getView(i, null, records.listView);
        }
        throw new AssertionError("no row for " + file);
    }

    private Dialog recordAction(VKRecordActivity records, File file, int action) {
        // Captured so the wait sees the action list the more button opens; the action is then
        // picked by list index.
        Dialog previous = ShadowDialog.getLatestDialog();
        recordRow(records, file).findViewById(ViewIds.btn_more).performClick();
        Dialog actions = newDialog(previous);
        chooseItem(actions, action);
        return actions;
    }

    @Test
    public void recordsGroupedByDateWithRowActions() throws Exception {
        mainAsVip();
        List<File> files = makeRecords();
        VKRecordActivity records = Robolectric.buildActivity(VKRecordActivity.class).setup().get();
        // Three records in two date groups give five rows, one header before each group.
        assertTrue("records listed", waitFor(() -> records.adapter.getCount() == 5));
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = ((DownloadTask) records.adapter.getItem(i)).getItemType();
        // Type 1 rows head the groups. Newest first puts today's group on top, with rec2 before
        // rec1 and rec0 last.
        assertEquals("[1, 0, 0, 1, 0]", java.util.Arrays.toString(types));
        assertEquals(files.get(2), ((DownloadTask) records.adapter.getItem(1)).getFile());
        assertEquals(files.get(0), ((DownloadTask) records.adapter.getItem(4)).getFile());

        // rename
        Dialog actions = recordAction(records, files.get(2), 1);
        // Action 1 renames. The name is typed without extension, the file keeps .mp4, and the
        // record follows the new path.
        Dialog input = newDialog(actions);
        findEditText(input.getWindow().getDecorView()).setText("renamed");
        confirm(input);
        File renamed = new File(files.get(2).getParentFile(), "renamed.mp4");
        assertTrue(renamed.exists() && !files.get(2).exists());
        assertTrue(new HistoryRecorder(app(), app().getDatabase()).loadAll().stream().anyMatch(r -> renamed.equals(r.getFile())));

        // info
        actions = recordAction(records, renamed, 2);
        // Action 2 shows an info dialog whose message holds the file name and the 160x120 size.
        Dialog info = newDialog(actions);
        assertTrue(message(info), message(info).contains("renamed.mp4") && message(info).contains("160x120"));
        confirm(info);

        // share: a content URI of the file provider
        recordAction(records, renamed, 0);
        // Action 0 shares through a chooser wrapping ACTION_SEND, whose stream is a content URI
        // rather than a file path.
        Intent chooser = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // open in a tool (flip)
        recordAction(records, renamed, 7);
        // Action 7 starts the flip tool with the file path in the KVFP extra.
        assertTrue(waitFor(() -> shadowOf(records).peekNextStartedActivity() != null));
        Intent flip = shadowOf(records).getNextStartedActivity();
        assertEquals(VKFlipActivity.class.getName(), flip.getComponent().getClassName());
        assertEquals(renamed.getAbsolutePath(), flip.getStringExtra("KVFP"));

        // delete the record and its file, then a record only
        actions = recordAction(records, renamed, 3);
        // Action 3 offers two ways to delete: entry 0 removes the record and the file, entry 1 the
        // record only, leaving one record.
        chooseItem(newDialog(actions), 0);
        assertTrue(!renamed.exists());
        actions = recordAction(records, files.get(1), 3);
        chooseItem(newDialog(actions), 1);
        assertTrue(files.get(1).exists());
        List<DownloadTask> left = new HistoryRecorder(app(), app().getDatabase()).loadAll();
        assertEquals(1, left.size());
        assertEquals(files.get(0), left.get(0).getFile());
    }

    @Test
    public void recordsDeleteAllWithAndWithoutFiles() throws Exception {
        mainAsVip();
        List<File> files = makeRecords();
        VKRecordActivity records = Robolectric.buildActivity(VKRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> records.adapter.getCount() == 5));
        // In the manage menu, entry 1 clears every record but leaves the files in place.
        shadowOf(records).clickMenuItem(ViewIds.action_mgr);
        chooseItem(newDialog(null), 1);
        assertTrue(waitFor(() -> new HistoryRecorder(app(), app().getDatabase()).loadAll().isEmpty()));
        assertTrue(files.stream().allMatch(File::exists));

        // New records and a new screen test entry 0, which deletes the files as well.
        List<File> more = makeRecords();
        VKRecordActivity again = Robolectric.buildActivity(VKRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> again.adapter.getCount() == 5));
        // Captured so the wait skips the dialog left over from the first round.
        Dialog previous = ShadowDialog.getLatestDialog();
        shadowOf(again).clickMenuItem(ViewIds.action_mgr);
        chooseItem(newDialog(previous), 0);
        assertTrue(waitFor(() -> new HistoryRecorder(app(), app().getDatabase()).loadAll().isEmpty()));
        assertTrue(more.stream().noneMatch(File::exists));
    }

    @Test
    public void audioRemoveDropsTheChosenStreams() throws Exception {
        VKMainActivity main = mainAsVip();
        File two = new File(folder.getRoot(), "two.mp4");
        // Builds an input with one video stream and two audio streams, aac and mp3, by running
        // ffmpeg directly, so ffmpeg must be on the PATH.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-f", "lavfi", "-i", "sine=frequency=880:duration=2",
                "-map", "0", "-map", "1", "-map", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a:0", "aac", "-c:a:1", "libmp3lame",
                two.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        // Feature 2 opens the audio remove screen first, which then starts the picker itself.
        main.onFeatureClicked(2);
        VKAudioRemoveActivity remove = next(main, VKAudioRemoveActivity.class);
        answerPicker(remove, two);
        // One row per stream of the three-stream input.
        assertTrue("streams listed", waitFor(() -> remove.listAdapter.getCount() == 3));
        // every audio stream starts checked (removed); uncheck the second to keep it
        int mp3 = -1;
        // Stream index 2 is the mp3 track, the third map in the ffmpeg call; clicking its row
        // unchecks it.
        for (int i = 0; i < remove.listAdapter.getCount(); i++) {
            AudioTrackItem item = (AudioTrackItem) remove.listAdapter.getItem(i);
            if (item.getType() == 0 && item.getStreamIndex() == 2) mp3 = i;
        }
        remove.listView.performItemClick(null, mp3, 0);
        remove.removeButton.performClick();
        next(remove, VKTasksActivity.class);
        runStartedService();
        assertTrue(queueSucceeded());
        File out = app().getTasksSnapshot().get(0).getTargetFile();
        // Only the video and the kept mp3 stream remain.
        assertEquals(List.of("h264", "mp3"), codecs(TestSupport.probe(out)));
        assertTrue("exported to the kit folder", out.getPath().startsWith(unnamed.StorageHelper.getKitDir(app())));
    }

    @Test
    public void gatedExportAsksForLoginThenForVip() throws Exception {
        // passWelcome starts without a login, so pressing start leads to the login screen first.
        VKMainActivity main = Robolectric.buildActivity(VKMainActivity.class, TestSupport.passWelcome()).setup().get();
        File a = TestSupport.makeVideo(folder.getRoot(), "a.mp4", 2, 160, 120);
        VKTranscodeActivity transcode = openTranscode(main, a);
        startFormat(transcode, "avi", "Original");
        next(transcode, UnifyLoginActivity.class);

        // nanoTime makes the address unique for each run.
        String user = "plain" + System.nanoTime() + "@example.org";
        TestSupport.registerAndLogin(server, user, "secret1");
        Dialog previous = ShadowDialog.getLatestDialog();
        // Logged in but not VIP, the same start now shows the VIP dialog and queues nothing.
        transcode.startButton.performClick();
        Dialog vip = newDialog(previous);
        assertEquals("This feature is for VIP members.", message(vip));
        assertTrue(app().getTasksSnapshot().isEmpty());
    }
}
