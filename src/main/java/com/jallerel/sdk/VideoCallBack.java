package com.jallerel.sdk;

/** Told when a reward video has been watched to its reward. */
public interface VideoCallBack {
    void onVideoFinished();
}
