/*
 * Robolectric tests that run UnityPlayerActivity and check what the checks below assert: its copy
 * of the ad-switch values, a periodic ad check, a phone-state permission request, a shared
 * one-minute limit on end-of-round ads, a toast, rewarded-video callbacks, quitting, and lifecycle
 * and input calls passed to the player. Each test builds a fresh activity, drives time by idling
 * the paused main looper, and reads results from ShadowLog tags "aaa" and "UnityPlayer" or from
 * the activity's static counters. Static fields outlive a test, so they are reset before each one.
 */
package com.mf.slapface;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.r.k.d.q;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Before
    public void resetSharedState() {
        // The ad switch is on by default, so the automatic ad loop starts at setup; tests that
        // need it off set 0 before building the activity.
        q.control = 1;
        UnityPlayerActivity.Zong = 0;
        UnityPlayerActivity.isShow = false;
        UnityPlayerActivity.lastTime = 0;
        UnityPlayerActivity.lastRoundAdTime = 0;
        // With the permission held, setup goes straight through; the request test revokes it
        // before building.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static ActivityController<UnityPlayerActivity> game() {
        // setup() runs create, start, postCreate, resume and visible, so the player has already
        // logged start and resume by the time a test runs.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static void idleSeconds(int seconds) {
        // idleFor moves the main looper clock forward and runs every task due in that window,
        // which is the only way delayed checks fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What reached the Unity player stand-in, in order. */
    private static List<String> player() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Only the first word of each message is kept, so "injectEvent KeyEvent{...}" becomes
            // "injectEvent" and the expected lists need not match event text.
            calls.add(item.msg.split(" ")[0]);
        }
        return calls;
    }

    @Test
    public void gameScreenHostsPlayerAndStartsAdLoopFromSwitch() {
        // Each field gets a different value, so each assertion below shows which getter feeds
        // which field: showMax to limit, interval to interval, endsaShow to frequency, and
        // asdfdsick to Click.
        q.showMax = 4;
        q.interval = 6;
        q.endsaShow = 20;
        q.click = 7;
        UnityPlayerActivity game = game().get();
        assertEquals(4, game.limit);
        assertEquals(6, game.interval);
        assertEquals(20, game.frequency);
        assertEquals(7, game.Click);
        UnityPlayer player = (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player.isFocused());
        // No check has logged at 2 s, but one has logged by 3 s, even though the interval is 6.
        idleSeconds(2);
        assertTrue(ShadowLog.getLogsForTag("aaa").isEmpty());
        idleSeconds(1);
        assertEquals("frequency=== 20", ShadowLog.getLogsForTag("aaa").get(0).msg);
    }

    @Test
    public void adLoopStaysOffWhenSwitchIsZero() {
        // This is set before game() because the assertion shows that the switch is read during
        // setup; after 10 s nothing has been logged under "aaa".
        q.control = 0;
        game();
        idleSeconds(10);
        assertTrue(ShadowLog.getLogsForTag("aaa").isEmpty());
    }

    @Test
    public void gameScreenAsksForPhoneStateWhenMissingAndSetsUpOnGrant() {
        // The permission is denied before setup, so the activity finds it missing and requests it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<UnityPlayerActivity> controller = game();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        // Setup waits for the grant, so limit is still 0 here.
        assertEquals(0, controller.get().limit);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The system's answer is replayed by hand with request code 1.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The result is compared with the getter because @Before does not reset showMax, so an
        // earlier test may have changed it from 3.
        assertEquals(q.showMax(), controller.get().limit);
    }

    /** Runs one check of the ad loop and returns how many interstitials it showed. */
    private static int loopShows(UnityPlayerActivity game, int secondsSinceLast, int shown, boolean onScreen) {
        // The statics are set so one check sees a given shown count, on-screen flag and time since
        // the last ad. Idling one interval lets that single scheduled check run, and the return
        // value is how much Zong grew.
        UnityPlayerActivity.Zong = shown;
        UnityPlayerActivity.isShow = onScreen;
        UnityPlayerActivity.lastTime = System.currentTimeMillis() - secondsSinceLast * 1000L;
        game.scheduleAdCheck();
        idleSeconds(game.interval);
        return UnityPlayerActivity.Zong - shown;
    }

    @Test
    public void adLoopShowsUnderLimitAfterFrequencyWhenNoneOnScreen() {
        // With the loop switched off, only the checks scheduled by loopShows run.
        q.control = 0;
        UnityPlayerActivity game = game().get();
        game.interval = 1;
        game.frequency = 50;
        game.limit = 2;
        // The four cases with frequency 50 and limit 2: 2 s since the last ad is under 50, so
        // nothing shows; 2 shown reaches the limit; an ad already on screen blocks another; 55 s,
        // 0 shown and none on screen shows exactly one.
        assertEquals(0, loopShows(game, 2, 0, false));
        assertEquals(0, loopShows(game, 55, 2, false));
        assertEquals(0, loopShows(game, 55, 0, true));
        assertEquals(1, loopShows(game, 55, 0, false));
        assertTrue(UnityPlayerActivity.isShow);
        // The shown ad is the last child of the decor view. Tapping it removes it and reports a
        // dismissal, which after idling clears isShow.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        idleSeconds(1);
        assertFalse(UnityPlayerActivity.isShow);
    }

    @Test
    public void endOfRoundAdsShowAtMostOncePerMinute() {
        UnityPlayerActivity game = game().get();
        // lastRoundAdTime was reset to 0, so the first ad shows. At 30 s later ShowLose is
        // blocked, and at 61 s ShowPause shows, so all three share one timer of about a minute.
        game.ShowWin();
        assertEquals(1, UnityPlayerActivity.Zong);
        UnityPlayerActivity.lastRoundAdTime = System.currentTimeMillis() - 30 * 1000L;
        game.ShowLose();
        assertEquals(1, UnityPlayerActivity.Zong);
        UnityPlayerActivity.lastRoundAdTime = System.currentTimeMillis() - 61 * 1000L;
        game.ShowPause();
        assertEquals(2, UnityPlayerActivity.Zong);
    }

    @Test
    public void coinsShortShowsToast() {
        game().get().NotEnough();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedVideosSendTheirCallbackOnCompletion() {
        UnityPlayerActivity game = game().get();
        // Each rewarded video plays through at once, so the log must show each completion followed
        // by a message to Canvas naming its own callback with an empty argument.
        game.Video();
        game.Video2();
        List<String> order = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("onVideoComplete") || item.msg.startsWith("UnitySendMessage")) {
                order.add(item.msg);
            }
        }
        assertEquals("[onVideoComplete: , UnitySendMessage Canvas Video_CallBack , "
                + "onVideoComplete: , UnitySendMessage Canvas Video2_CallBack ]", order.toString());
    }

    @Test
    public void quitEndsProcess() {
        UnityPlayerActivity game = game().get();
        // The exit call must end the process, which ExitTrap turns into an exception.
        ExitTrap.assertExits(game::U3DToAndroidExit);
        boolean[] repeatIgnored = {false};
        ExitTrap.assertExits(() -> {
            // This Back press has a repeat count of 1 and must not exit; the flag shows control
            // returned. The next press, with repeat 0, must exit.
            game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
            repeatIgnored[0] = true;
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        });
        assertTrue(repeatIgnored[0]);
    }

    @Test
    public void lifecycleAndInputReachPlayer() {
        ActivityController<UnityPlayerActivity> controller = game();
        UnityPlayerActivity game = controller.get();
        controller.newIntent(new Intent()).configurationChange().windowFocusChanged(true);
        game.onLowMemory();
        // RUNNING_LOW reaches the player as nothing, while onLowMemory and RUNNING_CRITICAL each
        // give one lowMemory, hence the two in the expected list.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 1, 0));
        controller.pause().stop().destroy();
        // start and resume come from setup, and pause, stop and destroy come from the controller,
        // with the forwarded callbacks and the four injected events in between.
        assertEquals("[start, resume, newIntent, configurationChanged, windowFocusChanged, lowMemory, lowMemory, "
                + "injectEvent, injectEvent, injectEvent, injectEvent, pause, stop, destroy]", player().toString());
    }
}
