/*
 * Wraps the vivo ad and account SDKs plus Umeng analytics behind the CommonSdk base. The
 * constructor parses a positional ID array. initSdk starts analytics and the ad SDK and fetches a
 * remote JSON switch file on a background thread. init builds the banner and native-ad views on
 * the activity and starts the account login, then initAd loads the banner, interstitial and reward
 * ads. Listener fields set ready/fail flags that showInterAd and showRewardAd read, and close
 * callbacks load the next ad. init must run before initAd and any show call, because those use the
 * containers, screen size and layout params it creates.
 */
package com.jallerel.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.vivo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.advv.TextUtils;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class VivoAds extends CommonSdk{

    /**
     * Native-ad modes for showNativeAd. INTER uses nativeInterId and shows the view centered over
     * a mask. NATIVE uses nativeId, hides the banner container and docks the view at the bottom.
     */
    public static final int INTER = 0;
    public static final int NATIVE = 1;

    boolean removeBanner = false;
    /**
     * Written by interstitialAdListener: ready is set on load and cleared on close. A failed load
     * makes the next showInterAd reload, and makes the following onAdReady show the ad at once.
     */
    boolean isInterAdReady = false;
    boolean isInterAdLoadFail = false;
    /**
     * Set by the constructor from params[4]. It selects either videoInterId with
     * loadVideoAd/showVideoAd, or interId with loadAd/showAd.
     */
    boolean useVideoInterAd = true;
    /**
     * Becomes 2 when params[3] contains "h-". Any positive value makes portrait banners wrap their
     * content instead of using the fixed 55dp height.
     */
    int bannerHight = 0;
    /**
     * Written by rewardVideoAdListener and cleared by showRewardAd before each show.
     */
    boolean isVideoAdReady = false;
    boolean isVideoAdLoadFail = false;
    public static String splashId;

    /**
     * Remote switch read from the key PACKAGE_NAME+versionCode+"_inter". The value "1" sends every
     * showInterAd to a NATIVE native ad.
     */
    String interType = "0";

    /**
     * Default source of the remote switch file; the system property vivoads.json.url overrides it
     * in initSdk.
     */
    public static final String JSON_URL = "http://203.0.113.10/app/china2.json";

    String appId;
    String mediaId;
    String bannerId;
    String interId;
    String videoInterId;
    String rewardId;
    String nativeId;
    String nativeInterId;

    /**
     * params is positional: 0 app id, 1 media id, 2 splash id, 3 banner id, 4 interstitial id, 5
     * reward id, and optionally 6 native id and 7 native-interstitial id. For example, params[3] =
     * "h-abc" gives bannerHight 2 and bannerId "abc". params[4] = "x-def" gives interId "def" with
     * useVideoInterAd false, while a value without a dash becomes videoInterId.
     */
    public VivoAds(Application application, String[] params, InitCallBack initCallBack) {
        super(application, "VVSDK");
        this.initCallBack = initCallBack;
        appId = params[0];
        mediaId = params[1];
        splashId = params[2];
        if(params[3].contains("h-")) {
            bannerHight = 2;
            bannerId = params[3].substring(params[3].indexOf("-") + 1);
        }
        else {
            bannerId = params[3];
        }
        if(params[4].contains("-")) {
            useVideoInterAd = false;
            interId = params[4].substring(params[4].indexOf("-") + 1);
        }
        else {
            useVideoInterAd = true;
            videoInterId = params[4];
        }
        rewardId = params[5];
        // Native ids are read only when more than six entries are given. Otherwise nativeId stays
        // null, so showNativeAd returns at once and showInterAd uses the plain interstitial.
        if(params.length > 6) {
            nativeId = params[6];
            nativeInterId = params[7];
        }

        //如果需要自己触发显示广告，switchOpen设置为false;
        switchOpen = false;

        // Umeng pre-init always runs here. The full initSdk is called from the constructor only
        // when getPrivacy() returns true.
        UMConfigure.preInit(application, null, null);
        if(getPrivacy()) {
            initSdk();
        }
        registerLifecycleCallback(60);
    }

    public VivoAds(Application application, String[] params) {
        this(application, params, null);
    }

    /**
     * Starts the account login and registers mAcccountCallback, whose callbacks drive the
     * real-name check or the login-failure dialog. init calls this last, after mActivity is
     * available.
     */
    public void initGameCenter() {
        VivoUnionSDK.login(mActivity);

        log("initVivoGameCenter");
        //注册登录监听
        VivoUnionSDK.registerAccountCallback(mActivity, mAcccountCallback);
    }

    /**
     * Each of the four failure dialogs posts to the UI thread and hides the cancel button, so
     * confirm is the only way out. Confirm reports the kill to Umeng and then kills the current
     * process.
     */
    void getRealInfoFail() {
        mActivity.runOnUiThread(() -> {
            new CommonDialog(mActivity, this).title("提示").hideCancel().content("实名信息获取失败，请重新登录或者完善实名认证信息.").setConfirm("退出游戏").setConfirmClick(v -> {
                MobclickAgent.onKillProcess(mActivity);
                android.os.Process.killProcess(android.os.Process.myPid());
            }).show();
        });
    }

    /**
     * Shown when login is cancelled or the account logs out.
     */
    void loginFail() {
        mActivity.runOnUiThread(() -> {
            new CommonDialog(mActivity, this).title("登录失败").hideCancel().content("请检查网络再尝试重新登录.").setConfirm("退出游戏").setConfirmClick(v -> {
                MobclickAgent.onKillProcess(mActivity);
                android.os.Process.killProcess(android.os.Process.myPid());
            }).show();
        });
    }

    /**
     * Shown when the account reports no completed real-name verification.
     */
    void realNameVerifyFail() {
        mActivity.runOnUiThread(() -> {
            new CommonDialog(mActivity, this).title("未实名认证").hideCancel().content("当前账号未完成实名认证，请到先到设置中完成实名认证再进行游戏.").setConfirm("退出游戏").setConfirmClick(v -> {
                MobclickAgent.onKillProcess(mActivity);
                android.os.Process.killProcess(android.os.Process.myPid());
            }).show();
        });
    }

    /**
     * Shown when a verified account's age is under 18.
     */
    void tooYoung() {
        mActivity.runOnUiThread(() -> {
            new CommonDialog(mActivity, this).title("防沉迷").hideCancel().content("由于您是未成年人，根据监管规定暂不允许进行本游戏.").setConfirm("退出游戏").setConfirmClick(v -> {
                MobclickAgent.onKillProcess(mActivity);
                android.os.Process.killProcess(android.os.Process.myPid());
            }).show();
        });
    }

    @Override
    public void initSdk() {
        // Sessions continue across a background gap of up to 60 s (1000 * 60 ms), and pages are
        // collected in legacy automatic mode.
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setSessionContinueMillis(1000 * 60);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        // The controller grants phone state, location, wifi state and external-write use, but
        // returns null for both IMEI and location, so the ad SDK gets permission flags without
        // these values from the app.
        VAdConfig vAdConfig = new VAdConfig.Builder().setMediaId(mediaId).setCustomController(new VCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public VLocation getLocation() {
                return null;
            }

            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }
        }).build();
        // Both init outcomes are only logged; ad loads later in initAd do not wait for this
        // callback.
        VivoAdManager.getInstance().init(application, vAdConfig, new VInitCallback() {
            @Override
            public void suceess() {
                log("vivoad sdk init suceess");
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                log("vivoad sdk init failed: " + vivoAdError.toString());
            }
        });

        // Runs off the UI thread because it does network I/O. On any read or parse failure it
        // closes the reader and returns, leaving adOpen, rewardOpen, interType and commentOpen at
        // their prior values.
        new Thread(() -> {
            //从网站上获取初始化数据
            URL url = null;
            BufferedReader in = null;
            JSONObject data_json = null;
            try {
                url = new URL(System.getProperty("vivoads.json.url", JSON_URL));
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String inputLine;
                // The body is joined line by line without separators and then parsed as one JSON
                // object.
                StringBuffer sb = new StringBuffer("");
                while ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }
                in.close();
                data_json = new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                if (in != null)
                    try { in.close(); } catch (Exception e1) {}
                return;
            }
            // Each key is read in its own try, so a missing key leaves only that switch unchanged.
            // For example, package "a.b" with versionCode 12 reads "a.b12", "a.b12_reward",
            // "a.b12_inter" and "a.b12_comment". A flag becomes true only for the string "1".
            try {
                adOpen = data_json.getString(PACKAGE_NAME + versionCode).equals("1");
            }catch (Exception e) {}
            try {
                rewardOpen = data_json.getString(PACKAGE_NAME + versionCode + "_reward").equals("1");
            }catch (Exception e) {}
            try {
                interType = data_json.getString(PACKAGE_NAME + versionCode + "_inter");
            }catch (Exception e) {}
            try {
                commentOpen = data_json.getString(PACKAGE_NAME + versionCode + "_comment").equals("1");
            }catch (Exception e) {}
        }).start();

    }

    boolean hasInitVivo = false;
    @Override
    public void initVivoSdk() {
        // The flag is set before the SDK call, so repeat calls return immediately even if the
        // first one threw.
        if(hasInitVivo) return;
        hasInitVivo = true;
        //初始化账号
        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setPassPrivacy(true);
        VivoUnionSDK.initSdk(application, appId, false, vivoConfigInfo);
    }

    RelativeLayout mBannerContainer;

    /**
     * Builds every ad view once the activity exists. It hides the banner container until a banner
     * arrives, overlays a feed container that reuses the banner container's layout params, sizes
     * banner and native areas from the screen, and finally starts the account login.
     */
    @Override
    public void init(Activity activity, RelativeLayout container) {
        super.init(activity, container);

        //在调用广告初始化的时候先隐藏display
        mBannerContainer = container;
        mBannerContainer.setVisibility(View.INVISIBLE);
        mFeedContainer = new RelativeLayout(mActivity);
        feedView = new FrameLayout(mActivity);
        // addContentView places mFeedContainer above the existing content, so native ads and their
        // mask draw over the game.
        mActivity.addContentView(mFeedContainer, mBannerContainer.getLayoutParams());

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        density = metrics.density;
        // The fixed banner height is 55dp; for example, density 3.0 gives 165 px.
        int defaultBannerHeight = (int)(55 * metrics.density);
        isHorizon = screenSize.x > screenSize.y;
        // Landscape always uses the fixed height. Portrait wraps content only when the "h-" prefix
        // set bannerHight.
        if(isHorizon)
            bannerParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, defaultBannerHeight);
        else
            bannerParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bannerHight > 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : defaultBannerHeight);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        //原生模板广告容器尺寸
        int feedWidth = (int) (0.9f * screenSize.x);
        int feedHeight = (int)(feedWidth * 0.7f);
        if(isHorizon) {
            feedHeight = (int)(0.75f * screenSize.y);
            feedWidth = (int)(feedHeight / 0.52f);
        }

        // Full-screen backdrop, visible only while an INTER-mode native ad is shown.
        maskView = new ImageView(mActivity);
        maskView.setBackgroundResource(R.color.bg_loading);
        maskView.setVisibility(View.GONE);
        mFeedContainer.addView(maskView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        feedParam = new RelativeLayout.LayoutParams(feedWidth, feedHeight);
        feedParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedParam.addRule(RelativeLayout.CENTER_VERTICAL);
        feedParam.bottomMargin = dp2px(mActivity, 20);
        // The generated id lets closeParam pin the close button to feedView's top-right corner.
        feedView.setId(View.generateViewId());
        mFeedContainer.addView(feedView, feedParam);

        //关闭
        btnNativeClose = new ImageView(mActivity);
        btnNativeClose.setImageResource(R.drawable.close);
        btnNativeClose.setId(View.generateViewId());
        closeParam = new RelativeLayout.LayoutParams(dp2px(mActivity, 16), dp2px(mActivity, 16));
        closeParam.addRule(RelativeLayout.ALIGN_RIGHT, feedView.getId());
        closeParam.addRule(RelativeLayout.ALIGN_TOP, feedView.getId());
        mFeedContainer.addView(btnNativeClose, closeParam);
        btnNativeClose.setOnClickListener(v -> hideNativeAd());
        btnNativeClose.setVisibility(View.GONE);

        //硬件加速
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        initGameCenter();
    }

    /**
     * Convert px to dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses the same rounding without the density guard; for example, 16dp at 2.75 gives 44 + 0.5,
     * so 44.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void initAd() {
        if (hasInit) {
            return;
        }
        hasInit = true;

        //banner
        initBanner();
        loadInter();
        loadRewardVideo();
    }

    private UnifiedVivoBannerAd mBannerAd;
    View bannerView;
    /**
     * Returns with no banner when bannerId is empty or ads are off. The ad refreshes every 30 s.
     * onAdReady sets the top/bottom rule from isBannerBottom before adding the view to the
     * container.
     */
    private void initBanner() {
        log("init banner:" + bannerId);
        if(bannerId.equals("")) return;
        if(!isAdOpen()) return;

        mActivity.runOnUiThread(() -> {
            AdParams.Builder builder = new AdParams.Builder(bannerId);
            builder.setRefreshIntervalSeconds(30);
            mBannerAd = new UnifiedVivoBannerAd(mActivity, builder.build(), new UnifiedVivoBannerAdListener() {
                @Override
                public void onAdReady(View view) {
                    //广告内容展示
                    log("banner ready");
                    bannerView = view;
                    addBanner(isBannerBottom);
                    mBannerContainer.addView(bannerView, bannerParams);
                }

                @Override
                public void onAdShow() {
                    //广告曝光是触发
                }

                @Override
                public void onAdClose() {
                    //广告点击关闭
                    log("banner close");
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    //广告失败回调
                    log("banner fail:" + vivoAdError.getMsg());
                }

                @Override
                public void onAdClick() {
                    //广告点击后的回调
                    log("banner click");
                }
            });
            //执行加载
            mBannerAd.loadAd();
        });
    }

    RelativeLayout.LayoutParams bannerParams;
    float density;
    Point screenSize;
    boolean isHorizon;
    /**
     * Swaps the parent-alignment rule. The opposite rule is removed first so the banner is never
     * anchored to both edges. In landscape a -5dp margin pushes the banner slightly past the edge
     * (density 3 gives -15 px), and only the margin on the active side is written.
     */
    void addBanner(boolean bottom) {
        if (bottom) {
            bannerParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            if(isHorizon)
                bannerParams.bottomMargin = (int) (density * -5);
        } else {
            bannerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            if(isHorizon)
                bannerParams.topMargin = (int) (density * -5);
        }
    }

    @Override
    public void changeBannerPosition(boolean setBottom) {
        mActivity.runOnUiThread(() -> {
            //banner位置变化，true-底部，false-顶部
            if (mBannerAd != null && bannerView != null) {
                if(isBannerBottom != setBottom) {
                    mBannerContainer.removeAllViews();
                    addBanner(setBottom);
                    mBannerContainer.addView(bannerView, bannerParams);
                }
            }
            isBannerBottom = setBottom;
        });
    }

    private UnifiedVivoInterstitialAd mInterstitialAd;

    /**
     * Builds a new ad object on every load. The load call matches the id kind chosen by
     * useVideoInterAd.
     */
    void loadInter() {
        if(!isAdOpen()) return;

        mActivity.runOnUiThread(() -> {
            AdParams.Builder builder;
            if(useVideoInterAd)
                builder = new AdParams.Builder(videoInterId);
            else
                builder = new AdParams.Builder(interId);
            mInterstitialAd = new UnifiedVivoInterstitialAd(mActivity, builder.build(), interstitialAdListener);
            if(useVideoInterAd)
                mInterstitialAd.loadVideoAd();
            else
                mInterstitialAd.loadAd();
        });
    }

    @Override
    public boolean showInterAd() {
        if(!isAdOpen()) return false;

        if(interType.equals("1")) {
            showNativeAd(NATIVE);
            return true;
        }

        if (System.currentTimeMillis() - getInterLastTime() < 60 * 1000) {
            showNativeAd(NATIVE);
            return false;
        }

        mActivity.runOnUiThread(() -> {
            // When a nativeId exists, the interstitial slot is filled by an INTER native ad
            // instead of the loaded interstitial.
            if(TextUtils.isEmpty(nativeId)) {
                if (isInterAdReady) {
                    if(useVideoInterAd)
                        mInterstitialAd.showVideoAd(mActivity);
                    else
                        mInterstitialAd.showAd();
                } else if (isInterAdLoadFail) {
                    loadInter();
                }
            }
            else {
                showNativeAd(INTER);
            }
        });
        return isInterAdReady;
    }

    private UnifiedVivoRewardVideoAd mRewardVideoAd;

    /**
     * Each load creates a fresh ad object with its own VivoMediaListener labelled "RewardVideo".
     */
    void loadRewardVideo() {
        if (rewardId.equals("")) return;

        mActivity.runOnUiThread(() -> {
            AdParams.Builder builder = new AdParams.Builder(rewardId);
            mRewardVideoAd = new UnifiedVivoRewardVideoAd(mActivity, builder.build(), rewardVideoAdListener);
            mRewardVideoAd.setMediaListener(new VivoMediaListener("RewardVideo"));
            mRewardVideoAd.loadAd();
        });
    }

    @Override
    public boolean showRewardAd() {
        // ret is computed before posting, so the caller gets an immediate answer. Showing clears
        // both flags, so later calls return false until onAdReady marks the next ad ready.
        boolean ret = mRewardVideoAd != null && isVideoAdReady;

        mActivity.runOnUiThread(() -> {
            if(ret) {
                isVideoAdReady = false;
                isVideoAdLoadFail = false;
                mRewardVideoAd.showAd(mActivity);
            }
            else {
                // A failed load is retried here, and a toast asks the player to try again later,
                // whether or not a retry started.
                if( isVideoAdLoadFail) {
                    isVideoAdLoadFail = false;
                    loadRewardVideo();
                }
                Toast.makeText(mActivity, "视频还没加载好，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        });

        return ret;
    }

    /**
     * -1 means no visibility has been saved. showNativeAd(NATIVE) stores the banner container's
     * visibility here so hideNativeAd can restore it.
     */
    int banner_container_status = -1;
    ImageView btnNativeClose, maskView;
    int nativeType = INTER;
    RelativeLayout mFeedContainer;
    FrameLayout feedView;
    RelativeLayout.LayoutParams feedParam, closeParam;
    //隐藏原生广告
    public void hideNativeAd() {
        mActivity.runOnUiThread(() -> {
            btnNativeClose.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            feedView.removeAllViews();
            if(getNativeType() == NATIVE) {
                if(banner_container_status != -1)
                    mBannerContainer.setVisibility(banner_container_status);
            }
        });
    }

    //显示原生广告用type = NATIVE
    public void showNativeAd(int type) {
        // Returns silently without a nativeId, so nativeInterId is never used on its own.
        // Landscape requests a height of 75% of the screen height; portrait requests a width of
        // 85% of the screen width.
        if(TextUtils.isEmpty(nativeId)) return;
        String pid = type == NATIVE ? nativeId : nativeInterId;
        AdParams.Builder builder = new AdParams.Builder(pid);
        if(isHorizon)
            builder.setNativeExpressHegiht((int)(0.75f * screenSize.y));
        else
            builder.setNativeExpressWidth((int)(0.85f * screenSize.x));
        // The type is stored before loading because expressListener.onAdReady reads it to choose
        // the layout; a newer call overwrites it.
        setNativeType(type);
        if(type == NATIVE) {
            mActivity.runOnUiThread(() -> {
                banner_container_status = mBannerContainer.getVisibility();
                mBannerContainer.setVisibility(View.GONE);
            });
        }
        // The load starts on the calling thread, and results arrive in expressListener.
        new UnifiedVivoNativeExpressAd(mActivity, builder.build(), expressListener).loadAd();
    }

    private void setNativeType(int type) {
        nativeType = type;
    }

    private int getNativeType() {
        return nativeType;
    }

    @Override
    public boolean defaultSwitchOpen() { return false; }

    @Override
    public void esc() {
        mActivity.runOnUiThread(() -> {
            VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                @Override
                public void onExitConfirm() {
                    MobclickAgent.onKillProcess(mActivity);
                    exitGameProcess(mActivity);
                }

                @Override
                public void onExitCancel() {
                }
            });
        });
    }

    /**
     * Finishes the activity if it is not already finishing, kills each process whose name equals
     * the package name (skipping pid 0), then calls System.exit(0). Any exception ends the
     * sequence silently.
     */
    public static void exitGameProcess(Context context) {
        try {
            List<Integer> gameProcessIds = getGameProcessId(context);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            Iterator<Integer> iterator = gameProcessIds.iterator();
            while (true) {
                int pid;
                // The inner loop skips pid 0 entries; once the iterator is exhausted, the process
                // exits.
                do {
                    if (!iterator.hasNext()) {
                        System.exit(0);
                        return;
                    }
                    pid = iterator.next();
                } while (pid == 0);
                android.os.Process.killProcess(pid);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches only processes whose name equals the package name exactly. A null iterator from
     * getRunningAppProcessInfos yields an empty list, which leads straight to System.exit in
     * exitGameProcess.
     */
    private static List<Integer> getGameProcessId(Context context) {
        List<Integer> gameProcessIds = new ArrayList<Integer>();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
        if (iterator != null) {
            String packageName = context.getPackageName();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                if (runningAppProcessInfo.processName.equals(packageName)) {
                    gameProcessIds.add(runningAppProcessInfo.pid);
                }
            }
        }
        return gameProcessIds;
    }

    /**
     * Returns null rather than an empty iterator when the process list is null or empty;
     * getGameProcessId checks for that.
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            return null;
        }
        return appProcessInfos.iterator();
    }

    /**
     * The dialog's callback opens the permission settings for this app.
     */
    public static void showPermissionDialog(Context context, String gid) {
        KingExitDialog mKingExitDialog = new KingExitDialog(context, gid, () -> {
            showPermissionSetting(context);
        });
        mKingExitDialog.show();
    }

    /**
     * Picks a brand-specific permission screen by a lowercase substring match on Build.BRAND. A
     * null brand, an unmatched brand, or any exception (such as a missing activity) falls back to
     * the standard app details page.
     */
    public static void showPermissionSetting(Context context) {
        String MANUFACTURER = Build.BRAND;
        if (MANUFACTURER == null) {
            gotoPackageDetailSetting(context);
            return;
        }
        try {
            if (MANUFACTURER.toLowerCase().contains("redmi") || MANUFACTURER.toLowerCase().contains("xiaomi")) {
                Intent permission_edit = new Intent("miui.intent.action.APP_PERM_EDITOR");
                permission_edit.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                permission_edit.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(permission_edit);
            } else if (MANUFACTURER.toLowerCase().contains("vivo")) {
                Intent vivo = new Intent();
                vivo.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                vivo.setAction("secure.intent.action.softPermissionDetail");
                vivo.putExtra("packagename", context.getPackageName());
                context.startActivity(vivo);
            } else if (MANUFACTURER.toLowerCase().contains("huawei") || MANUFACTURER.toLowerCase().contains("honor")) {
                Intent startupManager = new Intent();
                startupManager.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                context.startActivity(startupManager);
            } else {
                gotoPackageDetailSetting(context);
            }

        } catch (Exception e) {
            gotoPackageDetailSetting(context);
        }
    }
    public static void gotoPackageDetailSetting(Context context) {// 获取应用安装包详细信息
        // Opens the system app-details screen through a package: URI. Exceptions are not caught
        // here, so a failure reaches the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        // The Umeng page session is paired with onPause.
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(mActivity);
    }

    public void onDestroy() {
    }

    @Override
    public void onUmengExit(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /**
     * Same as onUmengExit(Context), using the current activity.
     */
    void onUmengExit() {
        onUmengExit(mActivity);
    }

    @Override
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(mActivity, eventId);
    }

    @Override
    public void onEvent(String eventId, String value) {
        MobclickAgent.onEvent(mActivity, eventId, value);
    }

    /**
     * A ready ad that follows a failed load is shown at once through showInterAd, which re-applies
     * the switch, interType and cooldown checks.
     */
    private UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            //广告内容加载成功，可调用show进行展示
            log("interAd ready");
            isInterAdReady = true;
            if(isInterAdLoadFail) {
                isInterAdLoadFail = false;
                showInterAd();
            }
        }

        @Override
        public void onAdShow() {
            //广告展示上报是触发
            log("interAd show");
            // Recording the show time starts the 60 s cooldown checked in showInterAd.
            setInterLastTime(System.currentTimeMillis());
        }

        @Override
        public void onAdClick() {
            //广告点击后的回调
            log("interAd click");
        }

        @Override
        public void onAdClose() {
            //广告关闭回调
            log("interAd close");
            // Drops the used ad and loads the next one; isInterAdLoadFail is left unchanged.
            isInterAdReady = false;
            mInterstitialAd = null;
            loadInter();
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            isInterAdLoadFail = true;
            //广告失败回调
            log("interAd failed:" + vivoAdError.toString());
        }
    };

    /**
     * Ready and fail flags written here are read by showRewardAd.
     */
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        //广告内容加载成功，可调用show进行展示
        @Override
        public void onAdReady() {
            log("RewardAd ready");
            isVideoAdReady = true;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            isVideoAdLoadFail = true;
            log("RewardAd Failed: " + vivoAdError.toString());
        }

        @Override
        public void onAdShow() {
            //广告展示是触发
            log("RewardAd show");
        }

        @Override
        public void onAdClose() {
            //广告关闭回调
            log("RewardAd close");
            // Clears the used ad before reloading, so showRewardAd reports false until the new
            // ad's onAdReady.
            mRewardVideoAd = null;
            loadRewardVideo();
        }

        @Override
        public void onAdClick() {
            //广告点击后的回调
            log("RewardAd click");
        }

        @Override
        public void onRewardVerify() {
            //请在回调中处理奖励发放逻辑
            log("RewardAd verify");
            // The reward is granted only here, not on close or completion. With no videoCallBack
            // set, nothing is granted.
            if(videoCallBack != null)
                videoCallBack.onVideoFinished();
        }
    };

    /**
     * Login success triggers a real-name query: verified adults get a toast, verified minors the
     * underage dialog, unverified accounts the verification dialog, and a failed query its own
     * dialog. For example, age 17 with isRealName true leads to tooYoung. Cancel and logout both
     * show the login-failure dialog.
     */
    private VivoAccountCallback mAcccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String authToken, String nickname, String accountId) {
            log("login success!");
            VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                    log("get real name:" + isRealName + "  age:" + age);
                    if(isRealName) {
                        if(age >= 18)
                            showGreenToast("你当前认证为成年人，可进行游戏!");
                        else
                            tooYoung();
                    }
                    else {
                        realNameVerifyFail();
                    }
                }

                @Override
                public void onGetRealNameInfoFailed() {
                    getRealInfoFail();
                    log("onGetRealNameInfoFailed");
                }
            });
        }

        @Override
        public void onVivoAccountLoginCancel() {
            log("login cancel");
            loginFail();
        }

        @Override
        public void onVivoAccountLogout(int result) {
            log("logout!");
            loginFail();
        }

    };

    private UnifiedVivoNativeExpressAdListener expressListener = new UnifiedVivoNativeExpressAdListener() {

        // INTER mode counts as an interstitial show for the cooldown, centers the view and shows
        // the mask. NATIVE mode docks the view at the bottom without the mask.
        @Override
        public void onAdReady(VivoNativeExpressView adView) {
            //模板广告加载回调，返回广告view
            log("onAdReady................");
            //设置广告状态监听,可监听视频播放的状态等
            adView.setMediaListener(mediaListener);

            feedView.removeAllViews();

            //全屏也模式要居中显示
            if(nativeType == INTER) {
                setInterLastTime(System.currentTimeMillis());
                feedParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                feedParam.addRule(RelativeLayout.CENTER_VERTICAL);
                maskView.setVisibility(View.VISIBLE);
            }
            else {
                feedParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                feedParam.removeRule(RelativeLayout.CENTER_VERTICAL);
                maskView.setVisibility(View.GONE);
            }
            // feedView and the close button are removed and re-added so the changed feedParam
            // rules apply and the close button draws above the ad.
            mFeedContainer.removeView(feedView);
            mFeedContainer.removeView(btnNativeClose);
            mFeedContainer.addView(feedView, feedParam);
            mFeedContainer.addView(btnNativeClose, closeParam);
            btnNativeClose.setVisibility(View.VISIBLE);

            //将返回的模板广告view添加到自己的容器内
            feedView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            //广告加载失败回调
            log("onAdFailed................");
        }

        @Override
        public void onAdClick(VivoNativeExpressView adView) {
            //广告点击的回调
            log("onAdClick................");
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView) {
            //广告上报的回调
            log("onAdShow................");
        }

        @Override
        public void onAdClose(VivoNativeExpressView adView) {
            //广告关闭的回调
            log("onAdClose................");
            // Only the feed content is cleared here; the close button, mask and banner visibility
            // are handled by hideNativeAd.
            feedView.removeAllViews();
        }

    };

    /**
     * Shared by every native express view; it only logs video events.
     */
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {//视频播放开始
            log("onVideoStart................");

        }

        @Override
        public void onVideoPause() {//视频播放暂停
            log("onVideoPause................");

        }

        @Override
        public void onVideoPlay() {//视频继续播放
            log("onVideoPlay................");

        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {//视频播放错误
            log("onVideoError:" + vivoAdError.getCode() + "  " +vivoAdError.toString());

        }

        @Override
        public void onVideoCompletion() {//视频播放结束
            log("onVideoCompletion................");

        }

        @Override
        public void onVideoCached() {//视频缓存回调
            log("onVideoCached................");

        }
    };

    /**
     * Logs video events with a type label, so reward-video logs can be told apart from native-ad
     * logs.
     */
    class VivoMediaListener implements MediaListener {

        String type;
        public VivoMediaListener(String type) {
            this.type = type;
        }

        @Override
        public void onVideoStart() {
            log(type + ":video start");
        }

        @Override
        public void onVideoPause() {
            log(type + ":video pause");
        }

        @Override
        public void onVideoPlay() {
            log(type + ":video play");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            log(type + ":video error:" + vivoAdError.toString());
        }

        @Override
        public void onVideoCompletion() {
            log(type + ":video complete");
        }

        @Override
        public void onVideoCached() {
            log(type + ":video cached");
        }
    }
}
