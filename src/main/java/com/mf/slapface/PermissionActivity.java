/*
 * Launch gate that checks a fixed list of runtime permissions before opening LoadActivity. On
 * Android 6.0 and above, checkAndRequestPermissions collects the permissions not yet granted and
 * requests them in one batch. The result callback either moves on through next() or shows a dialog
 * that opens the app's settings page or quits. Coming back from settings triggers onRestart, which
 * checks again, so the loop repeats until everything is granted or the user exits. Below 6.0 the
 * screen moves on at once.
 */
package com.mf.slapface;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static Class clazz = LoadActivity.class;

    /**
     * Rebuilt on each check, in permissionList order; it holds only the permissions still missing.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private String[] permissionList = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before API 23 permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            next();
        }
    }

    //检查请求权限
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        // Cleared first because this also runs from onRestart and onKeyDown; without it, entries
        // from an earlier pass would be requested again alongside the new ones.
        mNeedRequestPMSList.clear();
        for (String perm : permissionList) {
            if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(perm);
            }
        }
        if (mNeedRequestPMSList.size() == 0) {
            Log.e("KKK===QX", "权限都已经有了 跳转游戏");
            next();
        } else {
            Log.e("KKK===QX", "有权限需要申请，主动申请");
            // requestPermissions takes an array, so the list is copied into one sized exactly to
            // it.
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    //权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        Log.e("KKK", "onRequestPermissionsResult:" + requestCode);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // The decision rechecks each permission the system echoed back against its live state
            // and ignores grantResult; an empty array counts as all granted.
            if (hasNecessaryPMSGranted(permissions)) {
                Log.e("KKK===QX", "应用已经获得SDK运行必须的权限");
                next();
            } else {
                Log.e("KKK===QX", " 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("程序缺少必须的权限，请前往‘设置-应用权限’进行授权");
                // Opening the app's details page stops this screen; coming back runs onRestart,
                // which repeats the whole check.
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quitting finishes the screen and ends the process without ever reaching
                        // LoadActivity.
                        finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("KKK===onResume", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("KKK===onRestart", "onRestart");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            next();
        }
    }


    //检查请求的权限是否都已授予
    private boolean hasNecessaryPMSGranted(String[] strings) {
        // Stops at the first denied permission, so only that one is logged; for example, with two
        // permissions and the first denied, it returns false without checking the second.
        for (String perm : strings) {
            if (isPermissionDenied(this, perm)) {
                Log.e("KKK===QXHQ", "fail==" + perm);
                return false;
            }
        }
        return true;
    }

    //检查权限
    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    //从物理键盘退出拦截后，直接检查权限
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing Back runs the check again, which moves on if everything has been granted by now
        // or asks once more.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkAndRequestPermissions();
        }
        return false;
    }

    //判断结束 跳转
    public void next() {
        Log.e("zzzzzz", "这里即将跳转SpllActivity");
        // finish takes this screen off the back stack, so Back from LoadActivity does not return
        // here.
        startActivity(new Intent(this, LoadActivity.class));
        finish();
    }
}
