/* Stand-in for vivo's account SDK (a sign-in service, not rebuilt): only what VivoAds calls. */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
