/*
 * Tests VivoAds under Robolectric: consent, the remote switch JSON, login and age checks, banner,
 * inter, reward and native ads, the exit and permission dialogs, and the Umeng event store. setUp
 * builds a fresh GameActivity and sets the static VivoUnionSDK fields so that login succeeds; a
 * test flips one of them to drive a failure. start runs a first launch up to agreed consent, and
 * startWithAds also loads the ads. serve points the vivoads.json.url property at one local HTTP
 * server. Posted work runs only when the main looper is idled, so the helpers idle after each
 * click and await polls.
 */
package com.jallerel.sdk;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VivoAdsTest {

    /**
     * The id order VivoAds takes is app, media, splash, banner, inter, reward, native, native
     * inter; NO_NATIVE stops after reward, so no native id is given.
     */
    private static final String[] IDS = {"app", "media", "splash", "banner", "inter", "reward", "native", "nativeInter"};
    private static final String[] NO_NATIVE = {"app", "media", "splash", "banner", "inter", "reward"};
    /**
     * Prefix of the remote switch keys: the bare key drives adOpen, and the _reward and _comment
     * suffixes drive rewardOpen and commentOpen, as the switch test shows.
     */
    private static final String KEY = "com.jallerel.vivo1";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private int initTold;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * volatile because the server's handler thread reads the body that serve swaps from the test
     * thread.
     */
    private volatile String served = "{}";
    private final String defaultUrl = System.getProperty("vivoads.json.url");

    @Before
    public void setUp() {
        // Statics outlive one test, so each test starts as a real-named adult of 18 whose login
        // and real-name query succeed.
        VivoUnionSDK.loginCancelled = false;
        VivoUnionSDK.realNameFails = false;
        VivoUnionSDK.realName = true;
        VivoUnionSDK.age = 18;
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
            System.setProperty("vivoads.json.url", defaultUrl);
        }
    }

    /** A first start as a game makes it: VivoAds created, init called, the privacy terms agreed to. */
    private VivoAds start(String... ids) {
        VivoAds ads = new VivoAds(app, ids, () -> initTold++);
        ads.init(activity, activity.banner);
        // Consent may already be stored from an earlier start; then no dialog appears and there is
        // nothing to click.
        if (!ads.getPrivacy()) click(AlertDialog.BUTTON_POSITIVE);
        idle();
        return ads;
    }

    private VivoAds startWithAds(String... ids) {
        VivoAds ads = start(ids);
        ads.initAd();
        idle();
        return ads;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 seconds; idling each round lets callbacks posted by
        // background work run, and the final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void serve(String json) throws Exception {
        served = json;
        // Only the first call creates the server; later calls just swap the body, so the same URL
        // answers the new JSON.
        if (server != null) return;
        // Port 0 lets the system pick a free port, which is read back for the URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/china2.json", exchange -> {
            requests.incrementAndGet();
            byte[] body = served.getBytes(UTF_8);
            // The length is the UTF-8 byte count, not the character count, so multi-byte text is
            // sent whole.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("vivoads.json.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/china2.json");
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static String adShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog exists or the latest one was dismissed; otherwise it is the
        // placeholder label, such as reward video ad.
        return dialog != null && dialog.isShowing() ? ((TextView) shadowOf(dialog).getView()).getText().toString() : null;
    }

    @Test
    public void setUpWithConsentFromBeforeRunsInitSdkAtOnce() throws Exception {
        serve("{}");
        start(IDS);
        await(() -> requests.get() == 1);
        // The first start made one request; a second VivoAds built with consent stored makes
        // another, with no init call and no dialog.
        new VivoAds(app, IDS);
        await(() -> requests.get() == 2);
    }

    @Test
    public void privacyConsentIsAskedOnceAndConfirmStartsTheSdks() throws Exception {
        serve("{}");
        VivoAds ads = new VivoAds(app, IDS, () -> initTold++);
        ads.init(activity, activity.banner);
        assertEquals("用户协议与隐私政策", title(ShadowAlertDialog.getLatestAlertDialog()));
        // Cancel leaves consent unstored and the callback untold, so the second init below shows
        // the dialog again.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(ads.getPrivacy());
        assertEquals(0, initTold);

        ads.init(activity, activity.banner);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ads.getPrivacy());
        assertEquals(1, initTold);
        await(() -> requests.get() == 1);

        // Cleared so that a null latest dialog proves the third init, with consent stored, showed
        // none.
        ShadowAlertDialog.reset();
        new VivoAds(app, IDS, () -> initTold++).init(activity, activity.banner);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, initTold);
    }

    @Test
    public void remoteSwitchSetsTheServedKeysAndLeavesMissingOnes() throws Exception {
        // Worked case: the bare key 0 turns ads off, _reward 0 turns reward off and _comment 1
        // turns comment on; with ads off, showInterAd returns false although _inter is 1.
        serve("{\"" + KEY + "\":\"0\",\"" + KEY + "_reward\":\"0\",\"" + KEY + "_inter\":\"1\",\"" + KEY + "_comment\":\"1\"}");
        VivoAds ads = start(IDS);
        await(() -> ads.commentOpen);
        assertFalse(ads.adOpen);
        assertFalse(ads.rewardOpen);
        assertFalse(ads.showInterAd());

        // Only the bare key is served now, so rewardOpen stays false and commentOpen stays true
        // from the first answer; a missing key leaves its switch alone.
        serve("{\"" + KEY + "\":\"1\"}");
        ads.initSdk();
        await(() -> ads.adOpen);
        assertFalse(ads.rewardOpen);
        assertTrue(ads.commentOpen);
        assertTrue(ads.showInterAd());
        idle();
        assertEquals(View.GONE, activity.banner.getVisibility());
        assertEquals(1, ads.feedView.getChildCount());
    }

    @Test
    public void loginSetsUpTheScreenAndEachFailedCheckEndsTheProcessFromItsDialog() {
        VivoAds ads = start(IDS);
        // After login the banner container is INVISIBLE and mFeedContainer is attached with three
        // children.
        assertEquals(View.INVISIBLE, activity.banner.getVisibility());
        assertNotNull(ads.mFeedContainer.getParent());
        assertEquals(3, ads.mFeedContainer.getChildCount());

        // Each case breaks one check (not real-named, a failing real-name query, a cancelled
        // login), and titles holds the dialog expected for each case in the same order.
        Runnable[] cases = {
                () -> VivoUnionSDK.realName = false,
                () -> VivoUnionSDK.realNameFails = true,
                () -> VivoUnionSDK.loginCancelled = true,
        };
        String[] titles = {"未实名认证", "提示", "登录失败"};
        for (int i = 0; i < cases.length; i++) {
            setUp();
            ShadowProcess.clearKilledProcesses();
            cases[i].run();
            start(IDS);
            assertEquals(titles[i], title(ShadowAlertDialog.getLatestAlertDialog()));
            // The process ends only from the dialog's button, not when the dialog appears.
            assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
            click(AlertDialog.BUTTON_POSITIVE);
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
    }

    @Test
    public void aRealNamedMinorIsToldTooYoungAndAnAdultGetsTheGreenToast() {
        // 17 counts as a minor; the 18 that setUp restores below counts as an adult.
        VivoUnionSDK.age = 17;
        start(IDS);
        assertEquals("防沉迷", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, ShadowToast.shownToastCount());

        setUp();
        start(IDS);
        assertEquals("你当前认证为成年人，可进行游戏!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerLoadsAtTheBottomAndMovesToTheTop() {
        VivoAds ads = startWithAds(IDS);
        assertEquals(1, activity.banner.getChildCount());
        // A positive height is a fixed pixel size, unlike the WRAP_CONTENT that the h- prefix asks
        // for.
        assertTrue(activity.banner.getChildAt(0).getLayoutParams().height > 0);
        int[] rules = ((RelativeLayout.LayoutParams) activity.banner.getChildAt(0).getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);

        ads.changeBannerPosition(false);
        rules = ((RelativeLayout.LayoutParams) activity.banner.getChildAt(0).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0);
    }

    @Test
    public void bannerIdPrefixAsksForAWrapContentBannerInPortrait() {
        startWithAds("app", "media", "splash", "h-banner", "inter", "reward");
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.banner.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void noBannerForAnEmptyIdOrWithAdsOff() {
        startWithAds("app", "media", "splash", "", "inter", "reward");
        assertEquals(0, activity.banner.getChildCount());

        // A fresh activity, so the banner container starts empty for the second case.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        VivoAds ads = start(IDS);
        ads.adOpen = false;
        ads.initAd();
        idle();
        assertEquals(0, activity.banner.getChildCount());
    }

    @Test
    public void interShowsWhenLoadedAndTheNextComesAfterItsClose() {
        VivoAds ads = startWithAds(NO_NATIVE);
        assertTrue(ads.showInterAd());
        assertEquals("video interstitial ad", adShown());
        // Dismissing the placeholder counts as the inter's close, which starts the next load;
        // idling lets that load answer ready.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        assertTrue(ads.isInterAdReady);
    }

    @Test
    public void interIdPrefixAsksForAPlainInter() {
        // The x- prefix on the inter id gives a plain interstitial rather than the video one.
        VivoAds ads = startWithAds("app", "media", "splash", "banner", "x-inter", "reward");
        assertTrue(ads.showInterAd());
        assertEquals("interstitial ad", adShown());
    }

    @Test
    public void withinSixtySecondsOfAnInterANativeAdShowsInstead() {
        VivoAds ads = startWithAds(IDS);
        ads.showInterAd();
        idle();
        assertEquals(View.VISIBLE, ads.maskView.getVisibility());
        ads.hideNativeAd();

        // The second inter comes within sixty seconds of the first, so it returns false and a
        // native ad shows at the bottom without the mask.
        assertFalse(ads.showInterAd());
        idle();
        assertEquals(View.GONE, ads.maskView.getVisibility());
        assertEquals(1, ads.feedView.getChildCount());
        assertTrue(ads.feedParam.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
    }

    @Test
    public void aFailedInterLoadIsRetriedByTheNextShowAndShownOnceReady() {
        // An empty inter id makes the first load fail; once an id is set, showInterAd reloads,
        // returns false and shows nothing until idling answers ready.
        VivoAds ads = startWithAds("app", "media", "splash", "banner", "", "reward");
        assertTrue(ads.isInterAdLoadFail);
        ads.videoInterId = "inter";
        assertFalse(ads.showInterAd());
        assertNull(adShown());
        idle();
        assertEquals("video interstitial ad", adShown());
    }

    @Test
    public void rewardVideoRewardsAndReloadsOrToastsWhenNotLoaded() {
        VivoAds ads = startWithAds(IDS);
        AtomicInteger rewards = new AtomicInteger();
        ads.videoCallBack = rewards::incrementAndGet;
        assertTrue(ads.showRewardAd());
        assertEquals("reward video ad", adShown());
        // The first show used up the loaded video, so a second show before it closes returns false
        // with a toast.
        assertFalse(ads.showRewardAd());
        assertEquals("视频还没加载好，请稍后再试!", ShadowToast.getTextOfLatestToast());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        // One reward on close; the reload that the close starts lets the next show succeed.
        assertEquals(1, rewards.get());
        assertTrue(ads.showRewardAd());
    }

    @Test
    public void nativeAdAtTheBottomHidesTheBannerUntilItsCloseButton() {
        VivoAds ads = startWithAds(IDS);
        activity.banner.setVisibility(View.VISIBLE);
        // NATIVE puts the ad at the bottom without the mask and hides the banner; its close button
        // empties feedView and makes the banner VISIBLE again.
        ads.showNativeAd(VivoAds.NATIVE);
        idle();
        assertEquals(View.GONE, activity.banner.getVisibility());
        assertEquals(View.GONE, ads.maskView.getVisibility());
        assertEquals(1, ads.feedView.getChildCount());
        assertEquals(View.VISIBLE, ads.btnNativeClose.getVisibility());

        ads.btnNativeClose.performClick();
        assertEquals(0, ads.feedView.getChildCount());
        assertEquals(View.GONE, ads.btnNativeClose.getVisibility());
        assertEquals(View.VISIBLE, activity.banner.getVisibility());
    }

    @Test
    public void nativeAdCentredOverTheMaskUntilHidden() {
        VivoAds ads = startWithAds(IDS);
        // INTER centres the ad vertically over the visible mask; hideNativeAd removes both.
        ads.showNativeAd(VivoAds.INTER);
        idle();
        assertEquals(View.VISIBLE, ads.maskView.getVisibility());
        assertTrue(ads.feedParam.getRules()[RelativeLayout.CENTER_VERTICAL] != 0);
        ads.hideNativeAd();
        assertEquals(0, ads.feedView.getChildCount());
        assertEquals(View.GONE, ads.maskView.getVisibility());
    }

    @Test
    public void noNativeAdWithoutANativeId() {
        VivoAds ads = startWithAds(NO_NATIVE);
        ads.showNativeAd(VivoAds.NATIVE);
        idle();
        assertEquals(0, ads.feedView.getChildCount());
        assertEquals(View.INVISIBLE, activity.banner.getVisibility());
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        VivoAds ads = start(IDS);
        ads.esc();
        assertEquals("确定要退出游戏吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void permissionDialogOpensTheBrandScreenElseTheAppDetails() {
        // Robolectric's default brand is not vivo, so the app-details settings screen opens for
        // the package; after setBrand vivo, the vivo permission manager opens with the package as
        // an extra.
        VivoAds.showPermissionDialog(activity, "10086");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("10086"));
        click(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.jallerel.vivo", intent.getData().toString());

        ShadowBuild.setBrand("vivo");
        VivoAds.showPermissionDialog(activity, "10086");
        click(AlertDialog.BUTTON_POSITIVE);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vivo.permissionmanager", intent.getComponent().getPackageName());
        assertEquals("com.jallerel.vivo", intent.getStringExtra("packagename"));
    }

    @Test
    public void resumeEventsAndPauseReachUmeng() throws Exception {
        VivoAds ads = start(IDS);
        // Pausing then resuming fires onResume for mActivity; the session it starts shows up as
        // session_start_time in umeng_general_config.
        controller.pause().resume();
        await(() -> app.getSharedPreferences("umeng_general_config", 0).contains("session_start_time"));
        ads.onEvent("level_start");
        ads.onEvent("level", "3");
        // await polls ua.db until both event ids appear, in the order they were sent.
        controller.pause();
        await(() -> umengEvents().equals("level_start,level"));
    }

    private String umengEvents() {
        // An empty string keeps await polling while the database or its table is not there yet; a
        // query that throws is treated the same way.
        if (!app.getDatabasePath("ua.db").exists()) return "";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ua.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT __e FROM __et ORDER BY id", null)) {
            StringBuilder events = new StringBuilder();
            while (cursor.moveToNext()) events.append(events.length() > 0 ? "," : "").append(cursor.getString(0));
            return events.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
