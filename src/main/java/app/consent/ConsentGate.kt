/*
 * Decides whether a consent dialog must be shown before continuing, and runs the consent flow when
 * the user confirms it. showConsentIfNeeded asks the AdManager's consent state; if a dialog is
 * required, it shows ConsentDialog. Confirming closes the dialog, calls showAd and hands it
 * launchConsentFlow as the callback. That flow requests consent through the AdManager and then
 * notifies AdsController. The other methods pass straight through to ConsentUi or AdsController.
 */
package app.consent

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solnetia.calendar.helper.ads.AdManager
import core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import diagnostics.AppLogger
import privacy.ConsentModule.AdsController
import privacy.ConsentModule.ConsentUi
import ui.ConsentDialog

abstract class ConsentGate {

    companion object {
        @JvmField val helper = ConsentHelper()

        private fun showConsentDialog(activity: AppCompatActivity) {
            val dialog = ConsentDialog(activity)
            // The confirm action gets the clicked view, which onDialogConfirmed takes but does not
            // use.
            dialog.showWithAction { onDialogConfirmed(dialog, activity, it) }
        }

        private fun onDialogConfirmed(dialog: ConsentDialog, activity: AppCompatActivity, view: View) {
            // The dialog is closed before the ad, and the consent request starts only from the
            // callback handed to showAd.
            if (dialog.isShowing) dialog.dismiss()
            App.getInstance().getAdManager().showAd(activity, { launchConsentFlow(activity) })
        }

        // Returns true when the caller may continue; otherwise the consent dialog is shown first.
        fun showConsentIfNeeded(activity: AppCompatActivity): Boolean {
            val shouldInit = App.getInstance().getAdManager().getConsentState().isDialogRequired()
            if (shouldInit) showConsentDialog(activity)
            return !shouldInit
        }

        fun openPrivacyOptions(activity: AppCompatActivity) {
            ConsentUi.showPrivacyOptions(activity)
        }

        fun hasConsent(activity: Activity): Boolean {
            return AdsController.hasConsent(activity)
        }

        fun initConsent(context: Context) {
            ConsentUi.initialize(context)
        }

        fun requestConsentUpdate(activity: Activity) {
            AdsController.requestConsentUpdate(activity, null)
        }

        fun showConsentForm(activity: AppCompatActivity) {
            ConsentUi.showForm(activity, false)
        }

        private fun launchConsentFlow(activity: AppCompatActivity) {
            // Each call creates a new main-dispatcher scope that is not bound to the activity's
            // lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                val manager: AdManager = App.getInstance().getAdManager()
                // On completion the lambda logs and tells AdsController that consent finished.
                manager.requestConsent(activity) {
                    AppLogger.log(this, "Consent done")
                    AdsController.onConsentCompleted()
                }
            }
        }

        fun acceptConsent() {
            AdsController.enableConsent(true)
        }

        fun setConsentEnabled(enabled: Boolean) {
            AdsController.setConsentEnabled(enabled)
        }
    }
}
