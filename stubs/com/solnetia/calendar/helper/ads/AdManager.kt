// Stand-in for the app's ad and consent manager (which drives the ads SDK and the consent
// service); not the real services. It shows no ad; the consent state is kept for real in the
// app's SharedPreferences, so it survives restarts.
package com.solnetia.calendar.helper.ads

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity

class AdManager(context: Context) {
    private val prefs = prefs(context)

    class ConsentState(private val dialogRequired: Boolean) {
        fun isDialogRequired(): Boolean = dialogRequired
    }

    /** The consent dialog is required while consent is asked for and not yet given. */
    fun getConsentState(): ConsentState = ConsentState(isConsentEnabled() && !hasConsent())

    fun hasConsent(): Boolean = prefs.getBoolean(KEY_CONSENT_GIVEN, false)

    fun setConsent(given: Boolean) {
        prefs.edit().putBoolean(KEY_CONSENT_GIVEN, given).apply()
    }

    /** Whether consent is asked for at all. */
    fun isConsentEnabled(): Boolean = prefs.getBoolean(KEY_CONSENT_ENABLED, true)

    fun setConsentEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_CONSENT_ENABLED, enabled).apply()
    }

    /** Whether banners may load (see loader.BannerAdLoader). */
    fun isAdsEnabled(): Boolean = prefs.getBoolean(KEY_ADS_ENABLED, true)

    fun setAdsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ADS_ENABLED, enabled).apply()
    }

    /** Shows no ad: calls onDone at once. */
    fun showAd(activity: AppCompatActivity, onDone: () -> Unit) {
        onDone()
    }

    /** Records consent as obtained, then calls onDone. */
    fun requestConsent(activity: AppCompatActivity, onDone: () -> Unit) {
        setConsent(true)
        onDone()
    }

    companion object {
        const val PREFS_NAME = "consent_standin"
        private const val KEY_CONSENT_GIVEN = "consent_given"
        private const val KEY_CONSENT_ENABLED = "consent_enabled"
        private const val KEY_ADS_ENABLED = "ads_enabled"

        /** The ads switch, read without an AdManager. */
        @JvmStatic
        fun isAdsEnabled(context: Context): Boolean =
            prefs(context).getBoolean(KEY_ADS_ENABLED, true)

        private fun prefs(context: Context): SharedPreferences =
            (context.applicationContext ?: context)
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
