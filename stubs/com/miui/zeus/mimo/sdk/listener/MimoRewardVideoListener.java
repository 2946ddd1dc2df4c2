// Stand-in for Xiaomi's MiMo ad SDK: the callbacks of a rewarded video.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
