/*
 * Robolectric tests for the ad gate: the main page's banner and preload, the prompt dialog shown
 * before a gated action, the full-screen ad with its skip counter, and the banner's dislike
 * dialog. The statics in AdConfig and AdGateActivity, the AdManager singleton and the signed-in
 * user outlive a single test, so reset() puts them back before each one, and close() destroys
 * every activity opened through open(). GateActivity subclasses the gate so tests can count how
 * often it proceeds or ends an ad. Main-looper work runs only when idle() is called, so an assert
 * before idle() shows what happened synchronously and one after shows what was posted.
 */
package com.miriza.camera.inscription.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miriza.camera.inscription.App;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.activity.MainActivity;
import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.loginAndVip.ui.RegisterActivity;
import com.miriza.camera.inscription.loginAndVip.ui.VipActivity;
import com.miriza.camera.inscription.loginAndVip.ui.VipPromptDialog;
import com.miriza.camera.inscription.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A page that extends the gate, as the app's pages do. */
    public static class GateActivity extends AdGateActivity {
        /**
         * How many times the gate let the action through and how many times a full-screen ad
         * ended; tests compare these against traced totals.
         */
        int proceeded, finished;

        /**
         * Reuses an existing layout so setup() has something to inflate; the tests drive only the
         * gate's own methods, so initViews has nothing to bind.
         */
        @Override protected int getLayoutId() { return R.layout.login_dialog_dislike; }
        @Override protected void initViews() {}
        @Override protected void onProceed() { proceeded++; }
        @Override protected void onAdFinished() { finished++; }
    }

    /**
     * Controllers of every activity a test opened, kept so close() can run each one through
     * destroy afterwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        AdConfig.vipUser = false;
        AdConfig.adEnabled = true;
        AdConfig.downloadType = 0;
        AdConfig.fullScreenCounter = 0;
        AdConfig.maxFullScreenCount = 8;
        AdConfig.setFullScreenAdId("YOUR_FULL_SCREEN_AD_ID");
        AdGateActivity.pendingClassName = null;
        AdGateActivity.lastAdTime = 0;
        // Two minutes in milliseconds; the second showAdIfExpired call in the interval test must
        // fall inside this window to proceed without a dialog.
        AdGateActivity.adIntervalMillis = 1000 * 60 * 2;
        // Clearing the singleton makes AdManager.getInstance() build a fresh one, so cachedAd()
        // cannot see an ad preloaded in an earlier test.
        setStatic(AdManager.class, "instance", null);
        UserManager.getInstance().logout();
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.destroy();
    }

    @Test
    public void appStartInitsTheSdk() throws Exception {
        // Clears the helper's private flag so getAdManager() throws as it does before init; only
        // then does the later call show that App.onCreate set it up.
        setStatic(AdSdkHelper.class, "initialized", false);
        assertThrows(RuntimeException.class, AdSdkHelper::getAdManager);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertNotNull(AdSdkHelper.getAdManager());
    }

    @Test
    public void mainPageShowsBannerAndPreloadsExceptForVip() throws Exception {
        // Saving a VIP user is enough to set AdConfig.vipUser, and a VIP main page then adds no
        // banner view and preloads no full-screen ad.
        signIn(1);
        assertTrue(AdConfig.vipUser);
        assertEquals(0, banner(open(MainActivity.class)).getChildCount());
        assertNull(cachedAd());

        // Once signed out, a new main page gets one banner child and a cached ad, with nothing
        // pending and the skip counter untouched.
        UserManager.getInstance().logout();
        MainActivity main = open(MainActivity.class);
        assertEquals(1, banner(main).getChildCount());
        assertNotNull(cachedAd());
        assertFalse(main.adPending);
        assertEquals(0, AdConfig.fullScreenCounter);
    }

    @Test
    public void showAdProceedsOnceAfterTheAdThenWithinIntervalAtOnce() {
        GateActivity gate = open(GateActivity.class);
        gate.showAdIfExpired();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipPromptDialog);
        // Clicking the prompt's ad button proceeds once and stamps lastAdTime.
        dialog.findViewById(R.id.showAd).performClick();
        idle();
        assertEquals(1, gate.proceeded);
        assertTrue(AdGateActivity.lastAdTime > 0);
        // A later close event must not proceed a second time, so proceeded stays at 1.
        EventBus.getDefault().post(new AdCloseEvent());
        assertEquals(1, gate.proceeded);

        // Within the interval the call proceeds at once and opens no new dialog, so the latest
        // dialog is still the first one.
        gate.showAdIfExpired();
        assertEquals(2, gate.proceeded);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void promptBuyOpensSignUpOrVipPageAndCloseOnlyCloses() {
        GateActivity gate = open(GateActivity.class);
        // Signed out, the prompt's buy button leads to RegisterActivity; signed in without VIP it
        // leads to VipActivity.
        assertEquals(RegisterActivity.class.getName(), buyFrom(gate));
        signIn(0);
        assertEquals(VipActivity.class.getName(), buyFrom(gate));

        gate.checkVipAndShowPrompt();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button only dismisses: no activity is started and the gate does not proceed.
        dialog.findViewById(R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(0, gate.proceeded);
    }

    @Test
    public void vipAndAdsOffProceedWithoutPrompt() {
        GateActivity gate = open(GateActivity.class);
        // With ads off the gate proceeds at once.
        AdConfig.adEnabled = false;
        gate.checkVipAndShowPrompt();
        assertEquals(1, gate.proceeded);

        AdConfig.adEnabled = true;
        // For a VIP user both entry points proceed, taking the count from 1 to 3, and no dialog
        // was ever shown.
        signIn(1);
        gate.checkVipAndShowPrompt();
        gate.showAdIfExpired();
        assertEquals(3, gate.proceeded);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialShowsThenSkipsMaxCountTimesAndEndsOnCloseOrLoadError() {
        GateActivity gate = open(GateActivity.class);
        // A second gate is open so the test can show that only the calling gate gets onAdFinished.
        GateActivity other = open(GateActivity.class);
        gate.showFullScreenAd();
        assertEquals(0, gate.finished);
        // onAdFinished is posted, so finished moves from 0 to 1 only after the looper runs.
        idle();
        assertEquals(1, gate.finished);
        // These eight calls are skipped and end synchronously: with no idle, finished goes from 1
        // to 9 and the counter wraps back to 0.
        for (int i = 0; i < AdConfig.maxFullScreenCount; i++) gate.showFullScreenAd();
        assertEquals(AdConfig.maxFullScreenCount + 1, gate.finished);
        assertEquals(0, other.finished);
        assertEquals(0, AdConfig.fullScreenCounter);
        // With the counter at 0 the next call tries a real ad again and the counter becomes 1;
        // with an empty ad id the load fails and onAdFinished arrives only after idle().
        AdConfig.setFullScreenAdId("");
        gate.showFullScreenAd();
        assertEquals(AdConfig.maxFullScreenCount + 1, gate.finished);
        assertEquals(1, AdConfig.fullScreenCounter);
        idle();
        assertEquals(AdConfig.maxFullScreenCount + 2, gate.finished);
    }

    @Test
    public void dislikeListsFlatReasonsAndRemovesTheBanner() {
        ViewGroup container = banner(open(MainActivity.class));
        // Clicking the banner view opens the dislike dialog.
        container.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DislikeDialog);
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are the SDK's FilterWord objects, so the test reads each reason by
            // name.
            names.add(((com.bytedance.sdk.openadsdk.FilterWord) list.getAdapter().getItem(i)).getName());
        }
        assertEquals(List.of("Not interested", "Low quality", "Misleading", "Seen too often"), names);
        // Picking any reason dismisses the dialog and removes the banner view from its container.
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(0, container.getChildCount());
    }

    private String buyFrom(GateActivity gate) {
        gate.checkVipAndShowPrompt();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt from checkVipAndShowPrompt hides the ad button, leaving only buy and close.
        assertEquals(View.GONE, dialog.findViewById(R.id.showAd).getVisibility());
        dialog.findViewById(R.id.buy).performClick();
        assertFalse(dialog.isShowing());
        // The start is read from the application's shadow rather than the gate's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // setup() runs the activity through create, start and resume; idle() then runs what those
        // steps posted, such as loading the banner.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private static ViewGroup banner(Activity activity) {
        return activity.findViewById(R.id.banner_container);
    }

    private static void signIn(int vip) {
        User user = new User();
        user.setUsername("ads1");
        // 1 marks the user as VIP, 0 as not.
        user.setIsVip(vip);
        UserManager.getInstance().saveUser(user);
    }

    private static Object cachedAd() throws Exception {
        // Reads AdManager's private preloaded ad; null means nothing was preloaded.
        Field f = AdManager.class.getDeclaredField("fullScreenVideoAd");
        f.setAccessible(true);
        return f.get(AdManager.getInstance());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // The null target works because the field is static.
        f.set(null, value);
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
