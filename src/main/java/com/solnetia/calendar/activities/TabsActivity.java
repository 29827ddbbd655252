/*
 * Hosts the widget settings screen: five tabs backed by a view pager, with tab taps and page
 * swipes kept in step. On creation it measures a generated 100x100 sample image to store a screen
 * scale preference. It then shows either an intro dialog, when no widget is saved or placed, or an
 * exact-alarm permission dialog if that permission is missing. The alarm settings screen opens
 * through a result launcher registered in onCreate, whose callback re-checks the permission.
 * Pausing the screen broadcasts an update to every placed widget.
 */
package com.solnetia.calendar.activities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.binding.ActivityTabsBinding;

import app.consent.AlarmPermissions;
import app.consent.ConsentGate;
import app.consent.PrefKeys;
import app.consent.Prefs;

import com.solnetia.calendar.Widget;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import res.ColorIds;
import res.MenuIds;
import res.StringIds;
import res.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import adapter.TabsPagerAdapter;

import dialogs.ConfirmDialog;

public class TabsActivity extends AppCompatActivity {

    private ActivityTabsBinding binding;
    /**
     * Kept from onCreateOptionsMenu so onResume can refresh its visibility; null until the menu
     * has been created.
     */
    private MenuItem batteryOptimizationItem;

    /**
     * Registered in onCreate; the exact-alarm dialog uses it to open the settings screen and get
     * called back on return.
     */
    private ActivityResultLauncher exactAlarmLauncher;
    /**
     * Set from the launch extra only on first creation; it only decides whether a toast announces
     * the computed scale.
     */
    private boolean calculateScale = false;

    private void calculateScreenScale() {
        try {
            // derive the scale from the measured height of a 100px sample image
            ImageView image = new ImageView(this);
            // Throws IOException if the sample file cannot be written, which falls through to the
            // catch below.
            image.setImageURI(createSampleImageUri(this));
            // UNSPECIFIED for both specs, so the view reports the image's natural size.
            image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int imageHeight = image.getMeasuredHeight();

            // Ratio of the intended 100 px to the measured height: a measured height of 200 stores
            // 0.5, one of 50 stores 2.0.
            float scale = 100.0f / imageHeight;
            Prefs.putFloat(PrefKeys.scale, scale);
            if (calculateScale) {
                Toast.makeText(this, "Screen scaling calculated", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            Log.d("TAG", "Error determining the image scale factor", e);
            // When the sample file cannot be made, a neutral scale of 1.0 is stored so later reads
            // still find a value.
            Prefs.putFloat(PrefKeys.scale, 1.0f);
            e.printStackTrace();
        }
    }
    private void onScheduleAlarmResult(ActivityResult result) {
        // The result code is ignored and the permission is checked directly, so the dialog
        // reappears after each return until the permission is granted or the user cancels.
        if (!AlarmPermissions.canScheduleAlarms(this)) {
            showExactAlarmDialog();
        }
    }
    /**
     * Returns a file Uri for a white PNG in the app's private files directory, writing it only
     * when no file of that name exists; later calls reuse the existing file as is.
     */
    public static Uri createSampleImageUri(Context context) throws IOException {
        // Check if the sample.png file already exists in the app's private storage
        File file = new File(context.getFilesDir(), "sample.png");
        if (file.exists()) {
            return Uri.fromFile(file);
        }

        // Create a new sample.png file if it doesn't exist
        FileOutputStream outputStream = context.openFileOutput("sample.png", Context.MODE_PRIVATE);
        // A 1x1 pixel scaled without filtering gives a uniform 100x100 white image; the quality
        // argument has no effect for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        bitmap.setPixel(0, 0, Color.WHITE);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
        // Both bitmaps are only needed to produce the file, so they are released once it is
        // written.
        bitmap.recycle();
        scaledBitmap.recycle();

        // openFileOutput writes into getFilesDir(), so this Uri points at the file just written.
        return Uri.fromFile(file);
    }

    private void showBatteryOptimizationDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.listener = new ConfirmDialog.DialogListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
                ConsentGate.helper.ignoreNextResume();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        };
        dialog.setup(StringIds.batteryDialogTitle, StringIds.batteryDialogMessage, StringIds.openSettings, StringIds.cancel);
    }
    /**
     * Shown only when no widget id is saved and no widget is placed; confirming goes straight on
     * to the exact-alarm check.
     */
    private void showInitialDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.listener = new ConfirmDialog.DialogListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                // TabsActivity.this is needed because plain this would be the anonymous listener.
                if (!AlarmPermissions.canScheduleAlarms(TabsActivity.this)) {
                    showExactAlarmDialog();
                }
            }

            @Override
            public void onNegative() {
            }
        };
        dialog.setup(StringIds.introTitle, StringIds.introMessage, StringIds.ok, 0);
    }
    private void showExactAlarmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.listener = new ConfirmDialog.DialogListener() {
            @Override
            public void onPositive() {
                // It goes through exactAlarmLauncher so that returning triggers
                // onScheduleAlarmResult.
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                exactAlarmLauncher.launch(intent);
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        };
        dialog.setup(StringIds.exactAlarmTitle, StringIds.exactAlarmMessage, StringIds.openSettings, StringIds.cancel);
    }

    /**
     * A helper method to setup the tabs layout, the view pager and the pager adapter.
     */
    private void setupTabs() {
        // setup the adapter for supplying fragments to the pager
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), binding.tabLayout.getTabCount());

        // draw dividers between the tabs
        View tabStrip = binding.tabLayout.getChildAt(0);
        // A TabLayout's first child is the strip holding the tab views; the type check skips the
        // dividers if that child is not a LinearLayout.
        if (tabStrip instanceof LinearLayout) {
            LinearLayout tabsLayout = (LinearLayout) tabStrip;
            tabsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(getResources().getColor(ColorIds.tabDivider));
            // A 2x1 px shape gives a 2 px wide divider between tabs, inset 20 px at top and bottom
            // by the divider padding.
            shape.setSize(2, 1);
            tabsLayout.setDividerPadding(20);
            tabsLayout.setDividerDrawable(shape);
        }

        // set the adapter to supply the pager with views
        binding.viewPager.setAdapter(adapter);

        // keep all the pager screens in memory
        binding.viewPager.setOffscreenPageLimit(4);

        // sync scrolling event with tabs view
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));

        // sync selection event with pager
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Fires once for the tab being left on each switch, so every tab change reaches
                // ConsentGate exactly once; reselecting the current tab reports nothing.
                ConsentGate.helper.onTabChanged(TabsActivity.this);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Together with the pager listener above: tab taps move the pager, and pager
                // swipes move the tab indicator.
                binding.viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when ConsentGate returns true, so it can consume the
        // back press.
        if (ConsentGate.helper.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTabsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must run during onCreate, since registerForActivityResult has to be called before the
        // activity is started.
        registerPermissionLauncher();

        // Reading the extra only on first creation leaves calculateScale false after a recreation,
        // so no scale toast then.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                calculateScale = bundle.getBoolean("calculateScale");
            }
        }

        // setup the toolbar and its settings
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Calendar Widget");

        // Bind to the tab layout and setup the tabs
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Colors"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Size & Position"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Font & Translation"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Calendar"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Effects"));
        // Tabs are added first because the adapter is sized from getTabCount when it is built;
        // with five tabs, the offscreen limit of 4 keeps every page alive.
        setupTabs();

        calculateScreenScale();
        // 0 is the default when no widget id has been saved.
        int appWidgetId = Prefs.getInt(PrefKeys.savedWidgetId, 0);
        int[] appWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, Widget.class));

        // Intro dialog when nothing is saved or placed; otherwise ask for the exact-alarm
        // permission at once if it is missing.
        if (appWidgetId == 0 && appWidgetIds.length == 0) {
            showInitialDialog();
        } else {
            if (!AlarmPermissions.canScheduleAlarms(this)) {
                showExactAlarmDialog();
            }
        }
        calculateScreenScale();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.tabsMenu, menu);
        batteryOptimizationItem = menu.findItem(ViewIds.batteryOptimization);
        // The item is shown only while battery optimization is still on for the app.
        batteryOptimizationItem.setVisible(!AlarmPermissions.isBatteryOptimizationDisabled(this));
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.about) {
            // AboutActivity makes the same registerClick(false) call on back, so both the way in
            // and the way out are reported.
            ConsentGate.helper.registerClick(false);
            startActivity(new Intent(this, AboutActivity.class));
        }
        else if (id == ViewIds.moreApps) {
            // startActivity throws if nothing can handle the view intent; the catch then shows a
            // 10-second snackbar whose action only dismisses it.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                startActivity(browserIntent);
                // As after opening battery settings, ConsentGate is told about the next resume
                // after leaving for another app's screen.
                ConsentGate.helper.ignoreNextResume();
            }
            catch (Exception e) {
                Snackbar.make(binding.mainLayout, "ERROR: No 'Play Store' or browser installed.", 10000)
                        .setAction("CLOSE", new View.OnClickListener() {@Override public void onClick(View v) {}} )
                        .setActionTextColor(Color.parseColor("#33B5E5"))
                        .show();
            }
        }
        else if (id == ViewIds.batteryOptimization) {
            showBatteryOptimizationDialog();
        }
        else if (id == ViewIds.privacyOptions) {
            ConsentGate.helper.showPrivacyOptions(this);
        }
        else if (id == ViewIds.rateApp) {
            ConsentGate.helper.rateApp(this);
        }
        // Every item is reported as handled, including unknown ids.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Updates the widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Sends ACTION_APPWIDGET_UPDATE for all placed instances on each pause, so settings
        // changed in the tabs reach the widgets when the screen is left or covered.
        ComponentName widgetComponent = new ComponentName(getPackageName(), Widget.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);

        // Skipped when no widget is placed, since there are no ids to update.
        if (appWidgetIds.length > 0)
        {
            Intent widgetUpdateIntent = new Intent(this, Widget.class);
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(widgetUpdateIntent);
        }
    }

    /**
     * Refreshes the visibility of the battery optimization menu item.
     */
    @Override
    public void onResume() {
        // Null until onCreateOptionsMenu has run, as on the first resume.
        if (batteryOptimizationItem != null) {
            batteryOptimizationItem.setVisible(!AlarmPermissions.isBatteryOptimizationDisabled(this));
        }
        super.onResume();
    }
    private void registerPermissionLauncher() {
        exactAlarmLauncher = registerForActivityResult(
            new StartActivityForResult(),
            result -> onScheduleAlarmResult(result)
        );
    }

    /**
     * Delegates to ConsentGate with this activity.
     */
    public boolean canShowAds() { return ConsentGate.helper.canShowAds(this); }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception thrown while restoring saved state is discarded, so creation of the screen
        // continues.
        try { super.onRestoreInstanceState(savedInstanceState); }
        catch (Exception ignored) { }
    }
}
