/*
 * Checks tool rules that depend on VIP state, and the split count, by driving the tool screens
 * opened from the main screen. Each test opens the main screen through closedAfterTest, so
 * @After's closeOpened destroys it and waits for player threads before the server stops. The
 * watermark test logs in a fresh free account, reads both area limits from the app's extra config,
 * runs into the free limit and the refused export, then marks the account VIP on the server,
 * refreshes the app and checks the higher limit on a newly opened tool. The split test starts as
 * VIP and asks for six parts of a 4-second clip.
 */
package com.garrolix.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrolix.videokit.activity.VKMainActivity;
import com.garrolix.videokit.activity.VKSplitActivity;
import com.garrolix.videokit.activity.VKWatermarkRemoveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AccountManager;
import unnamed.ApiServer;
import unnamed.ViewIds;

/** Rules of video tools A that the job tests do not reach: limits and gates by VIP state, split counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ToolsARulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        // Screens are closed while the server still answers, and only then is it stopped.
        TestSupport.closeOpened();
        server.stop();
    }

    /**
     * Clicks the add button the given number of times and counts the label rows; one click past
     * the limit must leave the count at the limit.
     */
    private static int addAreas(VKWatermarkRemoveActivity tool, int clicks) {
        for (int i = 0; i < clicks; i++) tool.findViewById(ViewIds.itv_add_crop).performClick();
        TestSupport.idle(200);
        return ((ViewGroup) tool.findViewById(ViewIds.ll_crop_labels)).getChildCount();
    }

    @Test
    public void watermarkRemovalAreasAndExportFollowTheVipState() throws Exception {
        VKMainActivity main = TestSupport.closedAfterTest(Robolectric.buildActivity(VKMainActivity.class, TestSupport.passWelcome())).setup().get();
        String user = "free" + System.nanoTime() + "@example.org";
        TestSupport.registerAndLogin(server, user, "secret1");
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 2, 160, 120);
        // The limits come from the app's extra config; the assertion guards the premise that VIP
        // allows more areas.
        int freeLimit = TestSupport.app().getExtra().getIntValue("max_no_vip_delogo_count");
        int vipLimit = TestSupport.app().getExtra().getIntValue("max_vip_delogo_count");
        assertTrue(freeLimit > 0 && vipLimit > freeLimit);

        VKWatermarkRemoveActivity free = ToolsATest.openTool(main, 3, VKWatermarkRemoveActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> free.videoInfo != null));
        // With limits of 2 and 5, for example, three clicks leave two rows and a toast naming both
        // limits.
        assertEquals(freeLimit, addAreas(free, freeLimit + 1));
        assertEquals("You can remove at most " + freeLimit + " areas, VIP members " + vipLimit, ShadowToast.getTextOfLatestToast());
        // Export is refused with the needVip dialog; after a further second, no history row of
        // type 3 exists, so no export ran in the background.
        free.findViewById(ViewIds.btn_start).performClick();
        TextView message = ToolsATest.latestDialog().findViewById(android.R.id.message);
        assertEquals(free.getString(com.garrolix.videokit.android.R.string.needVip), message.getText().toString());
        TestSupport.idle(1000);
        assertTrue("nothing exported", TestSupport.records(3).isEmpty());

        // The server change reaches the app only through the refresh, and a new tool screen is
        // opened for the VIP check.
        server.markVip(server.findAccount(user).id, 30);
        Object[] done = new Object[1];
        AccountManager.getInstance().refreshAccountInfo(TestSupport.app(), (ok, config) -> done[0] = ok);
        assertTrue(TestSupport.waitFor(() -> done[0] != null));
        VKWatermarkRemoveActivity vip = ToolsATest.openTool(main, 3, VKWatermarkRemoveActivity.class, in);
        assertTrue(TestSupport.waitFor(() -> vip.videoInfo != null));
        assertEquals(vipLimit, addAreas(vip, vipLimit + 1));
        // The toast for a VIP account leaves out the VIP clause.
        assertEquals("You can remove at most " + vipLimit + " areas", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitByCountMakesExactlyThatManyParts() throws Exception {
        // Starts as VIP, so no VIP gate stops the split.
        VKMainActivity main = TestSupport.closedAfterTest(Robolectric.buildActivity(VKMainActivity.class, TestSupport.startAsVip(server))).setup().get();
        File in = TestSupport.makeVideo(tmp.getRoot(), "in.mp4", 4, 160, 120);
        VKSplitActivity tool = ToolsATest.openTool(main, 11, VKSplitActivity.class, in);
        // Waits for the probed media and a laid-out view width before filling in the form.
        assertTrue(TestSupport.waitFor(() -> tool.mediaInfo != null && tool.viewWidth > 0));
        ((RadioButton) tool.findViewById(ViewIds.rb_split_count)).setChecked(true);
        ((EditText) tool.findViewById(ViewIds.et_input)).setText("6");
        tool.findViewById(ViewIds.btn_split).performClick();
        View root = tool.getWindow().getDecorView();
        assertTrue("the result shows", TestSupport.waitFor(() -> textContaining(root, "parts made") != null));
        // The message must name exactly 6 parts and 0 failures, and the history must hold exactly
        // 6 rows of type 11, one per part.
        assertEquals("6 parts made, 0 failed", textContaining(root, "parts made"));
        assertEquals(6, TestSupport.records(11).size());
    }

    /**
     * Returns the first text in depth-first order that contains part, ignoring visibility; null
     * when none does.
     */
    private static String textContaining(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = textContaining(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
