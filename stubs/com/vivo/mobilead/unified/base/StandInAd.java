/* Stand-in for vivo's ad SDK (an ad service, not rebuilt): only what VivoAds calls. */
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.advv.TextUtils;

import java.util.function.Consumer;

/** The load and show that the stand-in's ad formats share. */
public class StandInAd {

    /** Answers a load on the main looper: ready, or failed for an empty position id. */
    public static void load(AdParams params, Runnable ready, Consumer<VivoAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) failed.accept(new VivoAdError(40218, "position id is empty"));
            else ready.run();
        });
    }

    /** A plain placeholder where an ad's view is due. */
    public static TextView view(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** Puts up a placeholder dialog and answers shown; closing it answers closed. */
    public static void show(Activity activity, String label, Runnable shown, Runnable closed) {
        new AlertDialog.Builder(activity).setView(view(activity, label)).setPositiveButton("关闭", null)
                .setOnDismissListener(dialog -> closed.run()).show();
        shown.run();
    }
}
