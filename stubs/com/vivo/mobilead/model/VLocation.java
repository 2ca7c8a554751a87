/* Stand-in for vivo's ad SDK (an ad service, not rebuilt): only what VivoAds calls. */
package com.vivo.mobilead.model;

public class VLocation {
}
