/*
 * Plays the game's side once under Robolectric and prints each step. VivoAds is built with eight
 * ids and an init callback, the privacy terms are agreed to, and then the banner, inter, reward
 * video, native ad and exit dialog follow in turn. Posted main-looper work runs only when idle
 * drains it, so each step that posts is followed by idle or press.
 */
package com.jallerel.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The game's part, played once under Robolectric: see the README for the command that runs it. */
@RunWith(RobolectricTestRunner.class)
public class VivoAdsExample {

    @Test
    public void play() throws InterruptedException {
        ShadowLog.stream = System.out;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        String[] ids = {"105566778", "a1b2c3d4e5f6", "splash01", "banner01", "inter01", "reward01", "native01", "nativeinter01"};
        VivoAds ads = new VivoAds(RuntimeEnvironment.getApplication(), ids, () -> System.out.println("game: SDK ready"));
        ads.videoCallBack = () -> System.out.println("game: reward granted");
        ads.init(activity, activity.banner);
        System.out.println("game: the player agrees to the privacy terms");
        press(AlertDialog.BUTTON_POSITIVE);
        // A wall-clock pause gives the remote switch time to answer; nothing waits on it, so the
        // printed switches may still be the defaults.
        Thread.sleep(1000);
        System.out.println("game: remote switch: ads " + ads.adOpen + ", reward " + ads.rewardOpen + ", comment " + ads.commentOpen);

        ads.initAd();
        idle();
        activity.banner.setVisibility(View.VISIBLE);
        System.out.println("game: banner views " + activity.banner.getChildCount());
        System.out.println("game: inter shown " + ads.showInterAd());
        idle();
        ads.hideNativeAd();
        System.out.println("game: reward video shown " + ads.showRewardAd());
        // Dismissing the reward placeholder counts as its close, and that close is when the reward
        // callback is told.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        ads.showNativeAd(VivoAds.NATIVE);
        idle();
        // The native ad's close button removes the ad and brings the banner back.
        ads.btnNativeClose.performClick();
        ads.changeBannerPosition(false);
        ads.esc();
        System.out.println("game: exit dialog shown; the player stays");
        press(AlertDialog.BUTTON_NEGATIVE);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
