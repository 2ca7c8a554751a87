/* Stand-in for vivo's ad SDK (an ad service, not rebuilt): only what VivoAds calls. */
package com.vivo.advv;

public class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
