/* Stand-in for vivo's ad SDK (an ad service, not rebuilt): only what VivoAds calls. */
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.advv.TextUtils;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (TextUtils.isEmpty(config.getMediaId())) callback.failed(new VivoAdError(40001, "media id is empty"));
        else callback.suceess();
    }
}
