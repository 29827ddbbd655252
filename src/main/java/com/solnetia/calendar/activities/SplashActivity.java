package com.solnetia.calendar.activities;

import android.content.Intent;
import android.os.Bundle;

import res.LayoutIds;

import base.BaseActivity;

/**
 * Passes the calculateScale launch extra on to TabsActivity when BaseActivity opens the main
 * screen.
 */
public final class SplashActivity extends BaseActivity {
    private boolean shouldCalculateScale;

    @Override
    protected void openMainScreen() {
        Intent intent = new Intent(this, TabsActivity.class);
        intent.putExtra("calculateScale", shouldCalculateScale);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent is kept across recreation, so the extra is read on every creation; the
        // field keeps its default of false when the extra is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shouldCalculateScale = bundle.getBoolean("calculateScale");
        }
        setContentView(LayoutIds.activityAbout);
    }
}
