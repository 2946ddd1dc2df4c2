// Stand-in for the remote ad switch, whose server tells the app whether and how often to show
// ads. No server is reached: it serves the values below, which a run or a test may set.
package com.r.k.d;

import android.app.Activity;
import android.content.Context;

public class q {
    /** Nonzero: ads on. */
    public static int control = 1;
    /** How many interstitials may show. */
    public static int showMax = 3;
    /** Seconds between the ad loop's checks. */
    public static int interval = 5;
    /** Seconds at least since the last interstitial. */
    public static int endsaShow = 10;
    public static int click = 0;

    public static void t(Context context, Activity activity, String appId, String channel) {
    }

    public static int Control() {
        return control;
    }

    public static int showMax() {
        return showMax;
    }

    public static int interval() {
        return interval;
    }

    public static int endsaShow() {
        return endsaShow;
    }

    public static int asdfdsick() {
        return click;
    }
}
