/*
 * Hosts the Unity game view and is the bridge Unity calls into for ads and exit. onCreate builds
 * the player, stops to ask for READ_PHONE_STATE on Android 8.0 and above, and otherwise reads ad
 * settings from q. After three seconds it starts a self-repeating timer that shows an interstitial
 * when the shown count, the time since the last ad and the isShow flag allow it. Win, lose and
 * pause calls from Unity share a separate 60-second gate, and Video or Video2 load a rewarded
 * video whose completion sends a callback name back to Unity. The remaining overrides forward
 * lifecycle, memory, focus and input events to the player.
 */
package com.mf.slapface;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.r.k.d.q;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.hy.dj.HyDJ;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
    /**
     * The activity itself, handed to the analytics pause and resume calls.
     */
    private UnityPlayerActivity mact;
    public int limit = 0;
    public int interval = 0;
    public int frequency = 0;
    public int Click = 0;
    private String TAG = "yjx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mact = this;
        // The 'unity' extra goes through updateUnityCommandLineArguments and is written back to
        // the same intent extra.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        HyDJ.getInstance().onMainActivityCreate(this);

        // The player comes before the permission check, so the lifecycle calls find it even while
        // READ_PHONE_STATE is being asked for.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //检测权限手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int hasPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                Log.e("aaaa", "未授权,去授权");
                // Returning leaves the player running with none of the setup below; if the request
                // is denied, onRequestPermissionsResult does nothing and it stays that way until
                // the activity is created again.
                return;
            }
            Log.e("aaaa", "已授权...");
        } else {
            Log.e("aaaa", "版本<=8.0");
        }
        q.t(this, this, "600062", "2030");

        Log.e(TAG, "onCreate: " + q.Control());
        Log.e(TAG, "onCreate: " + q.Control());

        // LEGACY_MANUAL page collection goes with the MobclickAgent.onResume and onPause calls in
        // the lifecycle methods below.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "mi", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);

        // These values come from q. limit caps how many ads show, interval is the seconds between
        // checks in scheduleAdCheck, and frequency is the minimum seconds since the last ad. Click
        // is only logged.
        limit = q.showMax();
        interval = q.interval();
        frequency = q.endsaShow();
        Click = q.asdfdsick();

        Log.e("上", "===== " + q.showMax());
        Log.e("上限", "===" + limit);
        Log.e("控制展示时间间隔", "======" + interval);
        Log.e("每多少秒展示一次", "===" + frequency);
        Log.e("点击率", "===" + Click);

        //3秒之后执行开启广告
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (q.Control() != 0) {
                    scheduleAdCheck();
                }
            }
        }, 3000);

        // frequency is read from q a second time here, before the delayed task above has run.
        frequency = q.endsaShow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // onCreate stopped at the READ_PHONE_STATE check; once it is granted, the screen is
        // created again and the setup runs whole.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /**
     * lastTime is the wall-clock time of the last interstitial shown or dismissed; it starts at 0,
     * so before any ad the elapsed time counts from the epoch and the frequency test passes.
     */
    public static long lastTime;
    public static long currTime;
    //取时间戳中的秒数（0-59）
    public int secondOfMinute(long t) {
        // Uses the default time zone and only feeds log output; a time whose seconds field is 07
        // returns 7.
        SimpleDateFormat format = new SimpleDateFormat("ss");
        Date date = new Date(t);
        return Integer.parseInt(format.format(date));
    }

    /**
     * Interstitials shown since the process started; being static, recreate() does not reset it,
     * and scheduleAdCheck stops showing ads once it reaches limit.
     */
    public static int Zong = 0;
    //按间隔循环检查，满足条件时弹出插屏
    public void scheduleAdCheck() {
        currTime = System.currentTimeMillis();
        Log.e("aaa", "frequency=== " + frequency);
        Log.e("aaa", "currTime=== " + secondOfMinute(currTime));
        Log.e("aaa", "lastTime=== " + secondOfMinute(lastTime));
        // Whole seconds since the last ad, so a minute's rollover is counted. It is worked out
        // again when the check below runs, so an ad shown during the wait counts too.
        currjiange = (int) ((currTime - lastTime) / 1000);
        Log.e("aaa", "==== " + limit + " ==000==" + currjiange);
        // Each run schedules the next one interval seconds later, until the screen is destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the loop once the activity is destroyed, for example by recreate() after
                // the permission grant; otherwise the old instance would keep scheduling itself
                // alongside the new one.
                if (isDestroyed()) {
                    return;
                }
                currTime = System.currentTimeMillis();
                currjiange = (int) ((currTime - lastTime) / 1000);
                // A negative value means lastTime is later than now, as when the clock was set
                // back; 60 is then added, so -5 against a frequency of 30 gives 55 and the ad is
                // requested.
                if (currjiange < 0) {
                    Log.e("currjiange", "=====: " + currjiange);
                    // All three must hold: fewer than limit ads so far, enough seconds since the
                    // last one, and no interstitial on screen.
                    if (Zong < limit && currjiange + 60 >= frequency && !isShow) {
                        XiaoMiChaping(UnityPlayerActivity.this);
                        Log.e("aaa", "TanChuCurrTime3=====" + secondOfMinute(currTime));
                        Log.e("aaa", "TanChuLastTime3=====" + secondOfMinute(lastTime));
                    }
                } else {
                    // For example limit 5, frequency 30, Zong 2, 45 seconds since the last ad and
                    // isShow false: 45 >= 30, so an ad is loaded.
                    if (Zong < limit && currjiange >= frequency && !isShow) {
                        XiaoMiChaping(UnityPlayerActivity.this);
                        Log.e("aaa", "TanChuCurrTime4=====" + secondOfMinute(currTime));
                        Log.e("aaa", "TanChuLastTime4=====" + secondOfMinute(lastTime));
                    }
                }
                // Rescheduling happens whether or not an ad was requested; with interval 10 the
                // next check runs 10 000 ms later.
                scheduleAdCheck();
            }
        }, interval * 1000);
    }
    //当前时间减去点击结算面板时间大于60秒的。返回true
    public static long lastRoundAdTime;
    /**
     * Only a passing call stamps lastRoundAdTime, which starts at 0 so the first call passes;
     * after a pass at time t, a call at t+30 s fails and one at t+61 s passes and restarts the
     * window.
     */
    public static boolean check_Time() {
        if (System.currentTimeMillis() - lastRoundAdTime < 60 * 1000) {
            return false;
        } else {
            lastRoundAdTime = System.currentTimeMillis();
            return true;
        }
    }
    //Unity 赢了调用的方法
    public void ShowWin() {
        Log.e(TAG, "ShowWin: ");
        // ShowWin, ShowLose and ShowPause share this one stamp, so together they request at most
        // one interstitial per 60 seconds, regardless of limit, Zong and isShow.
        if (check_Time()) {
            XiaoMiChaping(UnityPlayerActivity.this);
        }
    }
    //Unity 输了调用的方法
    public void ShowLose() {
        Log.e(TAG, "ShowLose: ");
        if (check_Time()) {
            XiaoMiChaping(UnityPlayerActivity.this);
        }
    }
    //Unity 暂停调用的方法
    public void ShowPause() {
        Log.e(TAG, "ShowPause: ");
        if (check_Time()) {
            XiaoMiChaping(UnityPlayerActivity.this);
        }
    }
    //金币不足提示
    public void NotEnough() {
        Toast.makeText(this, "金币不足", Toast.LENGTH_SHORT).show();
    }
    //加载小米 插屏 传入上下文
    private IAdWorker mAdWorker;
    /**
     * Builds a fresh interstitial worker attached to the window's decor view and loads it; the ad
     * shows as soon as onAdLoaded fires. Each call replaces mAdWorker, and onDestroy recycles only
     * the latest one.
     */
    public void XiaoMiChaping(final Activity activity) {
        try {
            // Any exception from creating or loading the worker is printed and swallowed, so the
            // caller sees no failure and a later scheduled check may try again.
            mAdWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e("TAG", "onAdPresent");
                    // Stamping lastTime, setting isShow and counting Zong at presentation is what
                    // makes scheduleAdCheck hold off the next ad.
                    lastTime = System.currentTimeMillis();
                    isShow = true;
                    Zong++;
                }
                @Override
                public void onAdLoaded(int i) {
                    Log.e(TAG, "onAdLoaded");
                    Log.e(TAG, "onAdLoaded");
                    Log.e(TAG, "onAdLoaded");
                    Log.e(TAG, "onAdLoaded");
                    try {
                        // mAdWorker is read when this callback fires, so if another call has
                        // replaced it by then, the newer worker is the one shown.
                        mAdWorker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // A failed load changes no state: isShow stays false and Zong is not counted.
                    Log.e("TAG", "onAdFailed");
                    Log.e(TAG, s);
                    Log.e(TAG, s);
                    Log.e(TAG, s);
                    Log.e("失败的日志",s);
                    Log.e("失败的日志",s);
                    Log.e("失败的日志",s);
                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "onAdDismissed");
                    // Timing restarts from the dismissal, so frequency is measured from when the
                    // ad closed, not from when it appeared.
                    lastTime = System.currentTimeMillis();
                    // isShow is cleared only after 500 ms, so a check that runs in that gap still
                    // skips.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShow = false;
                        }
                    }, 500);
                }

                @Override
                public void onAdClick() {
                    Log.e("TAG", "onAdClick");
                    Log.e(TAG, "onAdClick");
                    Log.e(TAG, "onAdClick");
                    Log.e(TAG, "onAdClick");
                }

                @Override
                public void onStimulateSuccess() {
                }

            }, AdType.AD_INTERSTITIAL);
            mAdWorker.load("YOUR_INTERSTITIAL_AD_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isShow = false; //是否显示中
    public static int currjiange = 0;

    //激励视频
    IRewardVideoAdWorker mPortraitVideoAdWorker;
    /**
     * Loads a rewarded video with the application context and shows it once loaded. message is the
     * name of the method called on the Unity object "Canvas" when the video completes; a failed
     * load sends nothing back.
     */
    public void MIShiping(final String message) {
        try {
            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(getApplicationContext(), "YOUR_REWARD_VIDEO_AD_ID", AdType.AD_REWARDED_VIDEO);
            mPortraitVideoAdWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onVideoStart() {
                    Log.e(TAG, "onVideoStart: ");
                }

                @Override
                public void onVideoPause() {
                    Log.e(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoComplete() {
                    Log.e(TAG, "onVideoComplete: ");
                    // UnitySendMessage takes an object name, a method name and a string argument;
                    // the argument is empty here.
                    UnityPlayer.UnitySendMessage("Canvas", message, "");
                }

                @Override
                public void onAdPresent() {
                    Log.e(TAG, "视频onAdPresent: ");
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG, "视频onAdClick: ");
                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "视频onAdDismissed: ");

                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "onAdFailed: " + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.e(TAG, "onAdLoaded: " + i);
                    try {
                        Log.e("RewardVideoDemoActivity", "展示视频广告");
                        mPortraitVideoAdWorker.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {

                    Log.e(TAG, "onStimulateSuccess: ");
                }
            });
            mPortraitVideoAdWorker.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //激励视频调用的方法
    public void Video() {
        // Unity's Canvas needs a method named Video_CallBack to receive this reward.
        MIShiping("Video_CallBack");
    }
    //激励视频调用的方法
    public void Video2() {
        // Same flow as Video, answered on Video2_CallBack so Unity can tell the two rewards apart.
        MIShiping("Video2_CallBack");
    }

    //退出游戏方法

    public void U3DToAndroidExit() {
        // Ends the whole process rather than only this activity.
        System.exit(0);
        finish();
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy ()
    {
        // The last interstitial is released, and the player destroyed, before the activity's own
        // teardown.
        try {
            // mAdWorker is null if no interstitial was ever requested, for example when
            // q.Control() was 0 and no round ended.
            if (mAdWorker != null) {
                mAdWorker.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        MobclickAgent.onPause(mact);

    }

    // Resume Unity
    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();

        MobclickAgent.onResume(mact);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Other trim levels are not forwarded; only TRIM_MEMORY_RUNNING_CRITICAL calls lowMemory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The first Back press ends the process before Unity sees the key; repeats and key-up
        // events fall through to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getRepeatCount() == 0)
        {
            System.exit(0);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Other keys, touches and generic motion go to the player, and its result says whether the
     * event was consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)    { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }


    /**
     * Hook for subclasses; here the 'unity' extra passes through unchanged, and is null when the
     * intent carries none.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;

    }
}
