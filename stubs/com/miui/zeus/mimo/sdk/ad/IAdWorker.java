// Stand-in for Xiaomi's MiMo ad SDK: loads and shows one ad, and releases it.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String adId) throws Exception;

    void show() throws Exception;

    void recycle() throws Exception;
}
