/* Stand-in for vivo's account SDK (a sign-in service, not rebuilt): only what VivoAds calls. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String authToken, String nickname, String accountId);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int result);
}
