package app.consent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

/**
 * What the Java screens call through ConsentGate.helper.
 */
class ConsentHelper {
    /** Clicks and tab changes so far: the count an interstitial cadence would use (none is shown). */
    var clickCount = 0
        private set

    /** Whether the next resume is to be ignored (the user left for another app on purpose). */
    var nextResumeIgnored = false
        private set

    fun registerClick(immediate: Boolean) {
        clickCount++
    }

    fun onTabChanged(activity: Activity) {
        registerClick(false)
    }

    fun ignoreNextResume() {
        nextResumeIgnored = true
    }

    /** True: the default back handling runs. */
    fun handleBackPressed(activity: Activity): Boolean = true

    fun showPrivacyOptions(activity: AppCompatActivity) {
        ConsentGate.openPrivacyOptions(activity)
    }

    fun canShowAds(activity: AppCompatActivity): Boolean = ConsentGate.showConsentIfNeeded(activity)

    /** Opens the app's store page, in the store app or else in the browser. */
    fun rateApp(activity: Activity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
                )
            } catch (noBrowser: ActivityNotFoundException) {
                return
            }
        }
        ignoreNextResume()
    }
}
