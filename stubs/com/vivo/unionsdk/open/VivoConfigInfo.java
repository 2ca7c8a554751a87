/* Stand-in for vivo's account SDK (a sign-in service, not rebuilt): only what VivoAds calls. */
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    /** The stand-in asks for no privacy consent of its own. */
    public void setPassPrivacy(boolean passPrivacy) {
    }
}
