package com.jallerel.sdk;

import android.app.AlertDialog;
import android.content.Context;

/** Asks the player to grant the game's permissions; its button runs the callback. */
public class KingExitDialog extends AlertDialog {

    public KingExitDialog(Context context, String gid, Runnable callback) {
        super(context);
        setTitle("权限设置");
        setMessage("游戏 " + gid + " 需要的权限未开启，请到设置中开启权限后再进行游戏.");
        setButton(BUTTON_POSITIVE, "去设置", (dialog, which) -> callback.run());
    }
}
