package com.jallerel.sdk;

/** Told by CommonSdk.init once the player's privacy consent is there and the SDKs are set up. */
public interface InitCallBack {
    void onInitFinished();
}
