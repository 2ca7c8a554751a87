/*
 * Shared base of a store's ad wrapper: it keeps the ad switches, stores the privacy consent in
 * shared preferences, forwards resume and pause of one activity, and declares the ad and analytics
 * calls a subclass fills in. init must run first, because it sets mActivity, which the lifecycle
 * forwarding and showGreenToast read. If consent was stored on an earlier start, init starts the
 * SDKs at once; otherwise the consent dialog starts them when the player agrees.
 */
package com.jallerel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/** What every store's ad wrapper shares: consent, switches, lifecycle forwarding, log. */
public abstract class CommonSdk {

    /**
     * Consent lives in this preferences file under this key; getPrivacy reads false until the
     * agree click writes true.
     */
    private static final String PREFS = "common_sdk";
    private static final String PRIVACY = "privacy";

    protected final Application application;
    protected final String tag;
    protected String PACKAGE_NAME;
    protected long versionCode;
    protected Activity mActivity;
    protected InitCallBack initCallBack;
    protected boolean switchOpen;
    public boolean adOpen = true;
    public boolean rewardOpen = true;
    public boolean commentOpen = false;
    protected boolean hasInit = false;
    protected boolean isBannerBottom = true;
    public VideoCallBack videoCallBack;
    /**
     * Kept here only for subclasses, through the getter and setter; it starts at 0.
     */
    private long interLastTime = 0;

    protected CommonSdk(Application application, String tag) {
        this.application = application;
        this.tag = tag;
        PACKAGE_NAME = application.getPackageName();
        try {
            // getLongVersionCode needs API level 28; if the package is not found, versionCode
            // stays 0 and only a log line records it.
            versionCode = application.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            log("no package info: " + e);
        }
        // A subclass override of defaultSwitchOpen runs here, before that subclass's own field
        // initialisers, so it must not read them.
        switchOpen = defaultSwitchOpen();
    }

    public boolean defaultSwitchOpen() {
        return true;
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }

    public boolean getPrivacy() {
        return preferences().getBoolean(PRIVACY, false);
    }

    private SharedPreferences preferences() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Forwards mActivity's resume and pause; the seconds are for automatic showing, off while switchOpen is false. */
    protected void registerLifecycleCallback(int seconds) {
        // Callbacks arrive for every activity of the app, so the identity checks keep mActivity's
        // alone, and nothing is forwarded before init sets it. Each call registers a further
        // listener, so two calls forward every resume and pause twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == mActivity) onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == mActivity) onPause();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** Asks for the privacy consent on the first start; with it, sets up the SDKs and tells initCallBack. */
    public void init(Activity activity, RelativeLayout container) {
        mActivity = activity;
        // With stored consent only initVivoSdk runs here; initSdk is called by the agree click
        // alone.
        if (getPrivacy()) {
            initVivoSdk();
            if (initCallBack != null) initCallBack.onInitFinished();
            return;
        }
        // The dialog's cancel button just closes it: nothing is stored and the callback isn't
        // told, so the next init asks again.
        new CommonDialog(activity, this).title("用户协议与隐私政策")
                .content("欢迎来到本游戏！我们依据《用户协议》和《隐私政策》收集设备信息，用于广告展示和数据统计。同意后方可开始游戏.")
                .setConfirm("同意").setConfirmClick(v -> {
                    // Consent is written before the SDKs start; apply updates the in-memory
                    // preferences at once, so getPrivacy is true immediately even though the disk
                    // write finishes later.
                    preferences().edit().putBoolean(PRIVACY, true).apply();
                    initSdk();
                    initVivoSdk();
                    if (initCallBack != null) initCallBack.onInitFinished();
                }).show();
    }

    public boolean isAdOpen() {
        return adOpen;
    }

    public long getInterLastTime() {
        return interLastTime;
    }

    public void setInterLastTime(long interLastTime) {
        this.interLastTime = interLastTime;
    }

    public void showGreenToast(String msg) {
        // The views and the toast are built on the UI thread; mActivity must already be set by
        // init, or this throws NullPointerException.
        mActivity.runOnUiThread(() -> {
            TextView text = new TextView(mActivity);
            text.setText(msg);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            text.setPadding(32, 16, 32, 16);
            Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
            toast.setView(text);
            toast.show();
        });
    }

    public abstract void initSdk();

    public abstract void initVivoSdk();

    public abstract void initAd();

    public abstract void changeBannerPosition(boolean setBottom);

    public abstract boolean showInterAd();

    public abstract boolean showRewardAd();

    public abstract void esc();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onUmengExit(Context context);

    public abstract void onEvent(String eventId);

    public abstract void onEvent(String eventId, String value);
}
