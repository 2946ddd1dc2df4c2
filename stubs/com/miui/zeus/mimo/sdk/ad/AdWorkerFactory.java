// Stand-in for Xiaomi's MiMo ad SDK (there is no ad server): loading answers onAdLoaded at once.
// An interstitial shows as a plain placeholder over its container until tapped or recycled; a
// rewarded video plays through at once.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            private TextView placeholder;

            @Override
            public void load(String adId) {
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                placeholder = new TextView(context);
                placeholder.setText("AD");
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(placeholder);
                        listener.onAdDismissed();
                    }
                });
                container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
            }

            @Override
            public void recycle() {
                container.removeView(placeholder);
            }
        };
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String adId, AdType type) {
        return new IRewardVideoAdWorker() {
            private MimoRewardVideoListener listener;

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void load() {
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                listener.onAdPresent();
                listener.onVideoStart();
                listener.onVideoComplete();
                listener.onAdDismissed();
            }
        };
    }
}
