/* Stand-in for vivo's ad SDK (an ad service, not rebuilt): only what VivoAds calls. */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // Readies a local placeholder here; vivo's SDK serves a fetched ad.
        StandInAd.load(params, () -> listener.onAdReady(StandInAd.view(activity, "banner ad")), listener::onAdFailed);
    }
}
