/*
 * Starts two SDKs once per process, before any activity is created: HyDJ.init with an app id and
 * key, then MimoSdk.init with an app id, key and token. Each callback only logs success or failure
 * under the yjx tag, so a failed start does not stop the app.
 */
package com.mf.slapface;

import android.app.Application;
import android.util.Log;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class MyApplication extends Application {
    private String TAG = "yjx";

    @Override
    public void onCreate() {
        super.onCreate();
        //小米支付初始化
        HyDJ.init(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", new InitCallback() {
            @Override
            public void onInitCompleted() {
                Log.e(TAG, " init completed.");
            }

            @Override
            public void onInitFail(String message) {
                Log.e(TAG, " init fail. " + message);
            }
        });


        // Application.onCreate runs before any activity, so UnityPlayerActivity's HyDJ calls and
        // Mimo ad workers always come after both init calls here.
        MimoSdk.init(this, "YOUR_MI_APP_ID", "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                Log.e(TAG, "小米广告，初始化成功 onSdkInitSuccess: ");
            }

            @Override
            public void onSdkInitFailed() {
                Log.e(TAG, "小米广告，初始化失败  onSdkInitFailed: ");
            }
        });

    }
}
