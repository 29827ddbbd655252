/*
 * Runs TabsActivity on a 400 by 800 dp screen at 1.5 pixels per dp. It checks the consent gate,
 * the banner ad view, and classes from the ads library's internal package driven through a queued
 * executor. Consent tests follow which dialog is the latest and whether consent is held after
 * confirming. Banner tests reload the banner at a given size and read the child view's layout size
 * in pixels. The remote config key set by one test is removed after each test.
 */
package com.solnetia.calendar;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.ads.l11;
import com.google.android.gms.internal.ads.vq;
import com.google.android.gms.internal.ads.w01;
import com.google.android.gms.internal.ads.z01;
import com.solnetia.calendar.activities.TabsActivity;
import com.solnetia.calendar.helper.ads.views.ShimmerBannerAdView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.consent.ConsentGate;
import manager.AdsManager;
import privacy.ConsentModule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-hdpi")
public class ConsentAdsTest {

    private static final ConsentGate.Companion GATE = ConsentGate.Companion;
    /**
     * A fresh activity for each test, because JUnit creates a new instance for every test method.
     */
    private final TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();

    @After
    public void resetRemoteConfig() {
        // Cleared so the value set in bannerShowsNoneWhenSuppressedHiddenOrFailed does not reach
        // other tests.
        AdsManager.getInstance().getConfigManager().getRemoteConfig().remove("epp");
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmingTheConsentDialogLetsTheColourPickerOpen() {
        View circle = tabs.findViewById(R.id.primaryColorCircle);
        Dialog before = ShadowDialog.getLatestDialog();
        // Without consent, a click on the colour circle opens the consent dialog instead of the
        // picker.
        circle.performClick();
        AlertDialog consent = latest();
        assertNotSame(before, consent);
        assertTrue(consent.isShowing());
        assertEquals(tabs.getString(R.string.consent_dialog_title),
                ((TextView) consent.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(GATE.hasConsent(tabs));

        // Confirming closes the dialog, but consent is recorded only once the main looper has run
        // the posted work.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(consent.isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(GATE.hasConsent(tabs));

        circle.performClick();
        AlertDialog picker = latest();
        assertNotSame(consent, picker);
        assertTrue(picker.isShowing());
        // One row for each colour in picker_colors.
        assertEquals(tabs.getResources().getIntArray(R.array.picker_colors).length,
                picker.getListView().getAdapter().getCount());
    }

    @Test
    public void consentCallsReachTheStandIn() {
        GATE.initConsent(tabs);
        // With consent turned off, no dialog is needed and the call returns true. With it on and
        // no consent yet, the call returns false and shows a dialog, which is dismissed here.
        GATE.setConsentEnabled(false);
        assertTrue(GATE.showConsentIfNeeded(tabs));
        GATE.setConsentEnabled(true);
        assertFalse(GATE.showConsentIfNeeded(tabs));
        latest().dismiss();

        GATE.acceptConsent();
        assertTrue(GATE.hasConsent(tabs));
        // Once consent is held, no dialog is needed again.
        assertTrue(GATE.showConsentIfNeeded(tabs));
        Dialog before = ShadowDialog.getLatestDialog();
        GATE.showConsentForm(tabs);
        // With consent already held, showConsentForm opens no new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        GATE.requestConsentUpdate(tabs);

        // Confirming the privacy options dialog withdraws consent; confirming the consent form
        // shown afterwards restores it.
        GATE.openPrivacyOptions(tabs);
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(GATE.hasConsent(tabs));
        GATE.showConsentForm(tabs);
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GATE.hasConsent(tabs));
    }

    private ShimmerBannerAdView banner() {
        return tabs.findViewById(R.id.bannerAd);
    }

    /**
     * Sets the size, lets the main looper run the load, and returns the banner's first child, or
     * null when it has none.
     */
    private View reload(ShimmerBannerAdView.AdSize size) {
        ShimmerBannerAdView banner = banner();
        banner.setBannerSize(size);
        ShadowLooper.idleMainLooper();
        return banner.getChildCount() == 0 ? null : banner.getChildAt(0);
    }

    @Test
    public void bannerLoadsByItsSize() {
        ShadowLooper.idleMainLooper();
        ShimmerBannerAdView banner = banner();
        // 400 dp wide at 1.5 px/dp: anchored 400x60 dp (15% of the width), 600x90 px
        assertEquals(600, banner.getWidth());
        assertEquals(90, banner.getMinimumHeight());
        View ad = banner.getChildAt(0);
        assertEquals(600, ad.getLayoutParams().width);
        assertEquals(90, ad.getLayoutParams().height);

        // A preloaded medium rectangle is used by the next such load, and only once: the reload
        // after it builds a new 300x250 dp view, 450x375 px.
        View preloaded = new View(tabs);
        AdsManager.getInstance().getPreloadManager().setMediumRectangleAd(preloaded);
        assertSame(preloaded, reload(ShimmerBannerAdView.AdSize.MEDIUM_RECTANGLE));
        ad = reload(ShimmerBannerAdView.AdSize.MEDIUM_RECTANGLE);
        assertEquals(450, ad.getLayoutParams().width);
        assertEquals(375, ad.getLayoutParams().height);
        // The plain banner is 50 dp high, which is 75 px.
        assertEquals(75, reload(ShimmerBannerAdView.AdSize.BANNER).getLayoutParams().height);
    }

    @Test
    public void bannerShowsNoneWhenSuppressedHiddenOrFailed() {
        ShadowLooper.idleMainLooper();
        // A remote value of 1 leaves the banner empty, and 0 lets it load again.
        AdsManager.getInstance().getConfigManager().getRemoteConfig().setInt("epp", 1);
        assertNull(reload(ShimmerBannerAdView.AdSize.ADAPTIVE_ANCHORED));
        AdsManager.getInstance().getConfigManager().getRemoteConfig().setInt("epp", 0);
        assertNotNull(reload(ShimmerBannerAdView.AdSize.ADAPTIVE_ANCHORED));

        // A banner that is gone loads nothing.
        banner().setVisibility(View.GONE);
        assertNull(reload(ShimmerBannerAdView.AdSize.ADAPTIVE_ANCHORED));
        banner().setVisibility(View.VISIBLE);

        // With ads turned off, neither size loads a child.
        ConsentModule.AdsController.setAdsEnabled(false);
        assertNull(reload(ShimmerBannerAdView.AdSize.ADAPTIVE_ANCHORED));
        assertNull(reload(ShimmerBannerAdView.AdSize.MEDIUM_RECTANGLE));
    }

    @Test
    public void activeViewSendsStateBetweenStartAndStop() throws JSONException {
        // Runnables are collected instead of run, so the test decides when the queued sends
        // happen; sent records each JSON payload.
        List<Runnable> queue = new ArrayList<>();
        List<JSONObject> sent = new ArrayList<>();
        // The overridden clock returns 42, which the first payload's timestamp must carry.
        l11 reporter = new l11(queue::add, new w01(), new a5.f_2() {
            @Override public long b() { return 42L; }
        });
        reporter.W0(new vq(true));
        reporter.e((event, json) -> {
            // Every send must use the event name AFMA_updateActiveView.
            assertEquals("AFMA_updateActiveView", event);
            sent.add(json);
        });
        // Nothing is queued by the calls made so far.
        assertTrue(queue.isEmpty());
        reporter.b();
        reporter.d(true);
        reporter.W0(new vq(true));
        // The calls since then queue two sends, and nothing is sent until the queue runs.
        assertEquals(2, queue.size());
        assertTrue(sent.isEmpty());
        queue.forEach(Runnable::run);
        // Payloads arrive in queue order: the first visible with timestamp 42, the second not
        // visible although its view is.
        assertTrue(sent.get(0).getBoolean("isVisible"));
        assertEquals(42L, sent.get(0).getLong("timestamp"));
        assertFalse(sent.get(1).getBoolean("isVisible"));
        assertTrue(sent.get(1).getBoolean("isViewVisible"));

        reporter.a();
        reporter.W0(new vq(true));
        // No further work is queued after reporter.a().
        assertEquals(2, queue.size());
    }

    @Test
    public void activeViewLogsJsonErrorAndSendsNothing() {
        List<Runnable> queue = new ArrayList<>();
        JSONException error = new JSONException("bad");
        l11 reporter = new l11(queue::add, new w01() {
            // The overridden method throws the prepared JSONException.
            @Override public JSONObject a(z01 state) throws JSONException { throw error; }
        }, new a5.f_2());
        // Any send fails the test.
        reporter.e((event, json) -> fail());
        reporter.b();
        reporter.W0(new vq(true));
        // The failure queues nothing and is logged under the Ads tag with the same exception
        // object.
        assertTrue(queue.isEmpty());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("Failed to call video active view js", item.msg);
        assertSame(error, item.throwable);
    }
}
