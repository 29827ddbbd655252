/*
 * Shows the about screen and fills its version text with "v" plus this package's installed version
 * name, or with empty text if the package lookup fails.
 */
package com.solnetia.calendar.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.consent.ConsentGate;

import res.LayoutIds;
import res.ViewIds;

public class AboutActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Reports the back press to ConsentGate before the default handling finishes the activity.
        ConsentGate.helper.registerClick(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAbout);

        String title;
        try {
            // Looking up its own package name, so a failure only leads to the empty text below.
            title = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView)findViewById(ViewIds.versionText)).setText(title);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ((TextView)findViewById(ViewIds.versionText)).setText("");
        }
    }
}
