/*
 * Robolectric tests of the start path: application init of the payment and ad SDKs, the
 * PermissionActivity gate, and LoadActivity. The gate must request only the permissions of ALL
 * that are still missing, open LoadActivity and finish once all are held, show a dialog on denial,
 * and check again on return. The answer helper plays the system permission dialog by reading the
 * names the gate requested and reporting whatever the app currently holds, so a test decides the
 * outcome by granting before it answers.
 */
package com.mf.slapface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * The order matters: the gate's requests list the missing permissions in this order.
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Robolectric creates the manifest's application before each test, so its init log already
     * exists when a test starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher's start of the gate. */
    private ActivityController<PermissionActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This confirms the launcher entry is the gate.
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    }

    private static void assertOpensLoad(PermissionActivity gate) {
        assertEquals(LoadActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    /** The system's permission dialog answering the gate's request with what the user now holds. */
    private static void answer(PermissionActivity gate) {
        // Robolectric records a permission request as an activity started for result, with the
        // names in this extra.
        Intent request = shadowOf(gate).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = gate.checkSelfPermission(asked[i]);
        }
        // The result is delivered with the names and codes in extras, as the system dialog does,
        // which reaches the gate's onRequestPermissionsResult.
        shadowOf(gate).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void startUpInitsPaymentAndAds() {
        assertTrue(app instanceof MyApplication);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yjx")) {
            logs.add(item.msg);
        }
        // Both init callbacks must have logged under "yjx" during application creation.
        assertTrue(logs.contains(" init completed."));
        assertTrue(logs.contains("小米广告，初始化成功 onSdkInitSuccess: "));
    }

    @Test
    public void gateOpensLoadWhenAllAreHeld() {
        shadowOf(app).grantPermissions(ALL);
        PermissionActivity gate = launch().get();
        // Null means the gate made no request at all.
        assertNull(shadowOf(gate).getLastRequestedPermission());
        assertOpensLoad(gate);
    }

    @Test
    public void gateAsksOnlyForMissingAgainOnBackAndOpensLoadWhenGranted() {
        shadowOf(app).grantPermissions(ALL);
        // Granting all and then denying two leaves exactly those two missing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        PermissionActivity gate = launch().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS},
                shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(gate);
        // GET_ACCOUNTS is still denied after the answer, and a Back press makes the gate ask again
        // for just that one.
        gate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS},
                shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(ALL);
        answer(gate);
        assertOpensLoad(gate);
    }

    @Test
    public void deniedShowsDialogWhoseSettingsOpenAppDetailsAndQuitExits() {
        // Nothing is granted here, so the answer reports denials and the dialog titled 提示 appears.
        PermissionActivity gate = launch().get();
        answer(gate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        // The positive button must open this app's details screen in Settings; idle runs the
        // click's posted work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mf.slapface", settings.getDataString());
        // The negative button must exit the process and finish the gate.
        ExitTrap.assertExits(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(gate.isFinishing());
    }

    @Test
    public void comingBackChecksAgain() {
        ActivityController<PermissionActivity> controller = launch();
        answer(controller.get());
        shadowOf(app).grantPermissions(ALL);
        // Permissions are granted while the gate is stopped. On restart it checks again and opens
        // LoadActivity without another answer.
        controller.pause().stop().restart();
        assertOpensLoad(controller.get());
    }

    @Test
    public void loadOpensGameAndFinishes() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.isFinishing());
    }
}
