// Stand-in for Xiaomi's payment SDK (no billing service is reached here): init always completes,
// and it sells nothing.
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Context;

public class HyDJ {
    private static final HyDJ INSTANCE = new HyDJ();

    public static void init(Context context, String appId, String appKey, InitCallback callback) {
        callback.onInitCompleted();
    }

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void onMainActivityCreate(Activity activity) {
    }
}
