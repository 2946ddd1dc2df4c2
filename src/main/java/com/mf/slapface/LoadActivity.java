package com.mf.slapface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Load screen between the permission gate and the game: opens UnityPlayerActivity and finishes,
 * so Back from the game does not return here.
 */
public class LoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }
}
