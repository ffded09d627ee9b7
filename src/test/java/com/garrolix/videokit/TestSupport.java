/*
 * Static helpers shared by the Robolectric tests: network routing and the local API server, the
 * app's welcome, register and login flows, polling on the main looper, finding and clicking views,
 * making media with the ffmpeg command line and reading it back with ffprobe, and reading the
 * history database. Nearly every wait goes through waitFor, which idles the main looper between 50
 * ms sleeps so that posted UI work and the app's own threads both get to run. closedAfterTest and
 * closeOpened share the static OPENED list: a test registers its controllers while it runs, and
 * @After calls closeOpened. startServer has to run before any flow that talks to the server.
 */
package com.garrolix.videokit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyRegisterActivity;
import com.garrolix.libs.android.common.activity.FileLibraryActivity;
import com.garrolix.media.sdl.SDLActivity;
import com.garrolix.videokit.VKApp;
import com.garrolix.videokit.activity.VKWelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AccountManager;
import unnamed.ApiServer;
import unnamed.BaseApplication;
import unnamed.DownloadTask;
import unnamed.HistoryRecorder;
import unnamed.TimePickerDialog;
import unnamed.ViewIds;
import unnamed.ViewIds2;

/** What the tests share: the API stand-in, the app's start, login, made media and ffprobe. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the API stand-in on a free port and points the app's api_url setting at it once the app has initialized.
     * Every connection that is not to 127.0.0.1 (the Alipay SDK's gateway, analytics trackers) goes to a closed
     * local port, so no test reaches the real network.
     */
    public static ApiServer startServer() throws IOException {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost())) return Collections.singletonList(Proxy.NO_PROXY);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Nothing to do here: the failed connection itself throws to its caller.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ApiServer server = ApiServer.start(0);
        BaseApplication app = app();
        assertTrue("the app initializes", waitFor(app::isInitialized));
        app.setApiUrl("http://127.0.0.1:" + server.getPort());
        // Granted on the application, so the screens' permission checks pass without any request
        // dialog, on old and new API levels alike.
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        return server;
    }

    public static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher, accepts the agreement and returns the intent that opens the main screen. */
    public static Intent passWelcome() {
        // The launcher action and category make this a start from the home screen, which is the
        // only way other screens accept to follow it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), VKWelcomeActivity.class.getName());
        ActivityController<VKWelcomeActivity> welcome = Robolectric.buildActivity(VKWelcomeActivity.class, launcher).setup();
        assertTrue("the agreement dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog agreement = ShadowDialog.getLatestDialog();
        ((CheckBox) agreement.findViewById(ViewIds2.cb_agree_protocol)).setChecked(true);
        // The box is checked first; the agree click is made on the dialog's own view.
        agreement.findViewById(ViewIds2.btn_agree).performClick();
        // peek leaves the intent queued while waiting; getNextStartedActivity then removes it, so
        // a second call would return whatever was started after it.
        assertTrue("the welcome screen goes on", waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null));
        return shadowOf(welcome.get()).getNextStartedActivity();
    }

    /** Registers through the register screen (captcha and sent code) and logs in through the login screen. */
    public static void registerAndLogin(ApiServer server, String user, String password) {
        UnifyRegisterActivity register = Robolectric.buildActivity(UnifyRegisterActivity.class).setup().get();
        ((TextView) register.findViewById(ViewIds2.et_account)).setText(user);
        ((TextView) register.findViewById(ViewIds2.et_password)).setText(password);
        ((CheckBox) register.findViewById(ViewIds2.cb_agreement)).setChecked(true);
        // Sending the code opens the captcha dialog; the server records the code it sends, which
        // is read back with sentCode and typed into the form.
        register.findViewById(ViewIds2.btn_send_code).performClick();
        answerCaptcha();
        assertTrue("the code is sent", waitFor(() -> server.sentCode(user) != null));
        ((TextView) register.findViewById(ViewIds2.et_captcha)).setText(server.sentCode(user));
        register.findViewById(ViewIds2.btn_submit).performClick();
        assertTrue("registered", waitFor(() -> server.findAccount(user) != null));
        // Registering is judged only by the server's account record; the separate login screen
        // then makes the app logged in.
        login(user, password);
    }

    public static void login(String user, String password) {
        UnifyLoginActivity login = Robolectric.buildActivity(UnifyLoginActivity.class).setup().get();
        ((TextView) login.findViewById(ViewIds.et_account)).setText(user);
        ((TextView) login.findViewById(ViewIds.et_password)).setText(password);
        ((CheckBox) login.findViewById(ViewIds.cb_agreement)).setChecked(true);
        login.findViewById(ViewIds.btn_login).performClick();
        answerCaptcha();
        // Login is judged only by the ad config arriving; nothing else about the account is
        // checked.
        assertTrue("logged in", waitFor(() -> app().getAdConfig() != null));
    }

    /** The start, a new account logged in and made VIP through the stand-in's test-only call; returns the main screen's intent. */
    public static Intent startAsVip(ApiServer server) {
        Intent main = passWelcome();
        // nanoTime gives a fresh address on each call, so repeated calls against one server never
        // collide with an existing account.
        String user = "vip" + System.nanoTime() + "@example.org";
        registerAndLogin(server, user, "secret1");
        // markVip changes only the server's record; the app learns of it through the refresh
        // below.
        server.markVip(server.findAccount(user).id, 30);
        // A one-element array lets the callback store its result; ok is boxed, so even false makes
        // done[0] non-null and ends the wait, and the assertion after it checks the outcome.
        Object[] done = new Object[1];
        AccountManager.getInstance().refreshAccountInfo(app(), (ok, config) -> done[0] = ok);
        assertTrue("account refreshed", waitFor(() -> done[0] != null));
        assertTrue("the account is VIP", app().getAdConfig().isVip());
        return main;
    }

    /** Types the stand-in's text captcha into the captcha dialog the app shows. */
    public static void answerCaptcha() {
        // Waits for an alert dialog whose title starts with "Type the code", so other dialogs
        // showing first are passed over.
        assertTrue("captcha dialog", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("Type the code")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The code is the title's last word, the text after the last space: a title "Type the code
        // 4821" gives "4821".
        String title = String.valueOf(shadowOf(dialog).getTitle());
        ((EditText) shadowOf(dialog).getView()).setText(title.substring(title.lastIndexOf(' ') + 1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper and lets the app's background threads work until the condition holds (60 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; each round idles the looper, checks, then sleeps 50 ms,
        // and one last check after the deadline catches a condition met during the final sleep. A
        // timeout returns false instead of throwing, so callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * A do-while, so even 0 ms idles the looper once; it then idles every 20 ms until the time
     * passes, with no condition to stop early.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Screens the test opened, destroyed after it by closeOpened. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Remembers the screen's controller, so that closeOpened closes the screen as leaving it does. */
    static <T extends Activity> ActivityController<T> closedAfterTest(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /**
     * Destroys the screens the test opened, newest first, and waits until no player thread runs on
     * (the flag alone is shared by all players, so their threads are checked as well).
     */
    static void closeOpened() {
        // Newest first, so screens opened later are destroyed before the ones under them; close
        // runs each one through the rest of its lifecycle.
        for (int i = OPENED.size() - 1; i >= 0; i--) OPENED.get(i).close();
        OPENED.clear();
        // Besides the shared flag, no live thread may be named "SDLThread", so a player still
        // winding down is waited for too.
        assertTrue("the players stop", waitFor(() -> !SDLActivity.isSurfaceRunning
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "SDLThread".equals(t.getName()))));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the sleep ends early and the caller's loop goes on.
            Thread.currentThread().interrupt();
        }
    }

    /** A test video made with Debian's ffmpeg: testsrc picture and a sine tone. */
    public static File makeVideo(File dir, String name, int seconds, int width, int height) throws Exception {
        File out = new File(dir, name);
        // Both inputs are generated by lavfi; -shortest ends the file with the shorter stream, and
        // yuv420p keeps the H.264 video in the pixel format common decoders expect.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getAbsolutePath());
        return out;
    }

    public static File makeAudio(File dir, String name, int seconds) throws Exception {
        File out = new File(dir, name);
        // Audio only; ffmpeg picks the codec and container from the file name's extension.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds, out.getAbsolutePath());
        return out;
    }

    public static File makeImage(File dir, String name, int width, int height) throws Exception {
        File out = new File(dir, name);
        // A single frame, in the format the extension names.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":duration=1", "-frames:v", "1", out.getAbsolutePath());
        return out;
    }

    private static void ffmpeg(String... args) throws Exception {
        // -y overwrites an existing file and -v error limits the output to errors. Stderr is
        // merged into stdout and read to the end before waitFor, so ffmpeg cannot block on a full
        // pipe; a nonzero exit throws with that output.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException("ffmpeg failed: " + output);
    }

    /** ffprobe's JSON (format and streams) for a file. */
    public static JSONObject probe(File file) throws Exception {
        // Stdout is read to the end before waiting; -v quiet keeps log lines out of the JSON.
        Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json", "-show_format",
                "-show_streams", file.getAbsolutePath()).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return JSON.parseObject(output);
    }

    public static double duration(File file) throws Exception {
        // The container-level duration, in seconds, as ffprobe prints it.
        return probe(file).getJSONObject("format").getDoubleValue("duration");
    }

    public static void printScreen(String name, Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Debug output: the visible texts in depth-first order, joined by " | ".
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + String.join(" | ", texts));
    }

    public static void printTexts(String name, View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible skips its whole subtree, so texts under a gone parent never
        // show.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The dialog showing last, once one shows. */
    public static Dialog latestDialog() {
        // Waits up to 60 s; a dialog that was already dismissed does not count.
        assertTrue("a dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of an androidx or platform AlertDialog. */
    public static void clickButton(Dialog dialog, int which) {
        // The two AlertDialog classes are unrelated, so the cast is chosen by type; any other
        // dialog fails the cast. The 100 ms idle after the click lets the dismiss and its
        // callbacks run.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        idle(100);
    }

    /** Picks a time (whole seconds) on the time picker the view opens and confirms. */
    public static void pickTime(View view, int seconds) {
        view.performClick();
        // The view's click must open this picker as the latest dialog; seconds and millis are set
        // on it directly, and the dialog is confirmed through the view reading "OK".
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.setSecond(seconds);
        picker.setMillis(0);
        clickText(picker.getWindow().getDecorView(), "OK");
    }

    /** The text fields of a dialog, in layout order. */
    public static List<EditText> fields(Dialog dialog) {
        List<EditText> found = new ArrayList<>();
        // The walk is depth-first, parents before children, which gives layout order.
        collect(dialog.getWindow().getDecorView(), EditText.class, found);
        return found;
    }

    public static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        // isInstance matches subclasses too, so any view that extends the given type is collected.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    public static void clickText(View root, String text) {
        // The first match in depth-first order wins; a missing label fails the test instead of
        // returning null.
        View found = find(root, text);
        assertNotNull("a view reads " + text, found);
        found.performClick();
        idle(100);
    }

    static View find(View view, String text) {
        // The whole text must equal the given one exactly; buttons are TextViews, so they match by
        // label. Unlike collectTexts, visibility is ignored here.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Returns the files to the activity as the file library returns its selection; gives the maximum it asked for. */
    public static int answerPicker(Activity activity, File... files) throws Exception {
        // The first idle lets the click that opens the picker run, so its intent for result is
        // queued.
        idle(50);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the file picker opens", picker);
        List<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        // The selection is written as a JSON array of absolute paths to a temporary file beside
        // the first file, and only that file's path goes back in the result; files must not be
        // empty.
        File selection = File.createTempFile("selection", ".js", files[0].getParentFile());
        Files.writeString(selection.toPath(), JSON.toJSONString(paths));
        // The last idle lets the activity handle the result; the returned maximum is 0 when the
        // picker intent has no such extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(FileLibraryActivity.KEY_SELECTED_FILES, selection.getAbsolutePath()));
        idle(50);
        return picker.intent.getIntExtra("KEY_REQUEST_MAX_FILES", 0);
    }

    /** The files of the history rows of a tool's type, newest first. */
    public static List<File> records(int type) {
        List<File> files = new ArrayList<>();
        VKApp app = (VKApp) app();
        // Rows keep the order loadAll returns; only the type is compared.
        for (DownloadTask t : new HistoryRecorder(app, app.getDatabase()).loadAll()) {
            if (t.getType() == type) files.add(t.getFile());
        }
        return files;
    }

    /** Waits until the history holds count rows of the tool's type; returns their files, newest first. */
    public static List<File> exported(int type, int count) {
        // At least count rows, so extra rows do not fail the wait; every file returned must exist
        // on disk.
        assertTrue("history records of type " + type, waitFor(() -> records(type).size() >= count));
        List<File> files = records(type);
        for (File f : files) assertTrue(f + " exists", f.exists());
        return files;
    }
}
