/*
 * Builds a non-cancelable alert with a title, a message, a confirm button and an optional cancel
 * button, and every setter returns the dialog so calls chain. The buttons are attached only in
 * show, so the confirm text, the click listener and hideCancel take effect only if they are set
 * before it.
 */
package com.jallerel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** A title, a content, a confirm and a cancel button; the setters chain. */
public class CommonDialog extends AlertDialog {

    private String confirm = "确定";
    private View.OnClickListener confirmClick;
    private boolean showCancel = true;

    public CommonDialog(Activity activity, CommonSdk sdk) {
        super(activity);
        setCancelable(false);
    }

    public CommonDialog title(String title) {
        setTitle(title);
        return this;
    }

    public CommonDialog content(String content) {
        setMessage(content);
        return this;
    }

    public CommonDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public CommonDialog setConfirmClick(View.OnClickListener confirmClick) {
        this.confirmClick = confirmClick;
        return this;
    }

    public CommonDialog hideCancel() {
        showCancel = false;
        return this;
    }

    @Override
    public void show() {
        setButton(BUTTON_POSITIVE, confirm, (dialog, which) -> {
            // The listener gets the positive Button view; with no listener set, the click just
            // dismisses the dialog.
            if (confirmClick != null) confirmClick.onClick(getButton(which));
        });
        if (showCancel) setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> {});
        super.show();
    }
}
