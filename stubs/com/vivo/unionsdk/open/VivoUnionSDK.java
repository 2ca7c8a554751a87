/* Stand-in for vivo's account SDK (a sign-in service, not rebuilt): only what VivoAds calls. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Answers from plain static answers that only a test sets; by default logged in, real-named, adult. */
public class VivoUnionSDK {
    public static boolean loginCancelled = false;
    public static boolean realNameFails = false;
    public static boolean realName = true;
    public static int age = 18;

    private static VivoAccountCallback accountCallback;

    /**
     * Initializes nothing; appId, debug and info are ignored.
     */
    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo info) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Shows no sign-in screen; it posts the answer that loginCancelled picks to the main thread.
     */
    public static void login(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loginCancelled) accountCallback.onVivoAccountLoginCancel();
            else accountCallback.onVivoAccountLogin("token", "player", "account");
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (realNameFails) callback.onGetRealNameInfoFailed();
            else callback.onGetRealNameInfoSucc(realName, age);
        });
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel()).show();
    }
}
