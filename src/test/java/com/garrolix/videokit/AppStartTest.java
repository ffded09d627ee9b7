/*
 * Walks the first start a user sees, using Robolectric with native graphics. A launcher intent
 * builds the welcome screen, and the agreement dialog is found as the latest dialog shown.
 * Accepting or declining that dialog decides whether the main screen starts. Each test gets its
 * own API server, started before it runs and stopped after it. On the accept path, the intent the
 * welcome screen sent is used to build the main screen, which is then checked, printed, saved to a
 * PNG and paused and resumed.
 */
package com.garrolix.videokit;

import static com.garrolix.videokit.TestSupport.idle;
import static com.garrolix.videokit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKWelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ApiServer;
import unnamed.ViewIds;
import unnamed.ViewIds2;

/**
 * The program's start as a user meets it on first start: launcher, asked permissions granted,
 * agreement accepted, welcome screen, main screen. Also the README's start command: it prints the
 * visible texts of each screen and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Set by startServer before each test and stopped by stopServer after it, so no server
     * outlives its test.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartReachesMainScreenWithToolTiles() throws Exception {
        ActivityController<VKWelcomeActivity> welcome = launch();
        TestSupport.printScreen("Welcome", welcome.get());
        // The dialog is taken only once it is showing, so its views exist when the checkbox is
        // ticked and the button clicked on the next lines.
        Dialog agreement = waitForDialog();
        TestSupport.printTexts("Agreement", agreement.getWindow().getDecorView());
        ((CheckBox) agreement.findViewById(ViewIds2.cb_agree_protocol)).setChecked(true);
        // Clicked only after the agreement box has been ticked, the order a user follows.
        agreement.findViewById(ViewIds2.btn_agree).performClick();

        // peek leaves the started intent queued, so the get on the next line can still take it;
        // get also removes it from the queue.
        assertTrue("the welcome screen opens the next screen", waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(VKMainActivity.class.getName(), next.getComponent().getClassName());
        // waitFor returns whether its condition came true, so assertTrue fails if the welcome
        // screen never finishes.
        assertTrue(waitFor(welcome.get()::isFinishing));

        // The main screen is built from the exact intent the welcome screen sent, so any extras it
        // set reach the main screen unchanged.
        ActivityController<VKMainActivity> main = Robolectric.buildActivity(VKMainActivity.class, next).setup();
        idle(500);
        GridView grid = main.get().findViewById(ViewIds.gv_features);
        // More than 20 entries shows that the grid's adapter was filled; an empty or partly filled
        // grid fails here.
        assertTrue("the main screen shows its tool tiles", grid.getAdapter().getCount() > 20);
        TestSupport.printScreen("Main", main.get());
        savePng(main.get(), new File("target/main-screen.png"));

        // A pause followed by a resume replays what happens when the user comes back to the
        // screen.
        main.pause().resume();
        idle(300);
        assertNull("the main screen stays open on resume", shadowOf(main.get()).getNextStartedActivity());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void decliningTheAgreementClosesTheWelcomeScreen() {
        ActivityController<VKWelcomeActivity> welcome = launch();
        Dialog agreement = waitForDialog();
        agreement.findViewById(ViewIds2.btn_disagree).performClick();
        idle(100);
        assertTrue(welcome.get().isFinishing());
        assertFalse(agreement.isShowing());
    }

    private ActivityController<VKWelcomeActivity> launch() {
        // An ACTION_MAIN intent with the launcher category and an explicit class is the same
        // intent the home screen would send.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), VKWelcomeActivity.class.getName());
        return Robolectric.buildActivity(VKWelcomeActivity.class, launcher).setup();
    }

    private Dialog waitForDialog() {
        // Both checks are needed: the latest dialog can be one that exists but has already been
        // dismissed.
        assertTrue("the agreement dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The 1080 by 1920 size is fixed, so the saved image does not depend on the emulated
        // display.
        int width = 1080;
        int height = 1920;
        // Measuring with EXACTLY forces the decor view to that size, and layout then places it at
        // the origin; without this, draw would use whatever size the last layout pass gave.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; the result is ignored because mkdirs returns false
        // when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }
}
