// Stand-in for the consent module (the consent service's controls and its forms); not the real
// service. Its state is AdManager's consent state, reached through core.App.
package privacy

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solnetia.calendar.helper.ads.AdManager
import core.App

object ConsentModule {

    private fun manager(): AdManager = App.getInstance().getAdManager()

    object AdsController {

        @JvmStatic
        fun hasConsent(activity: Activity): Boolean = manager().hasConsent()

        /** Nothing to fetch here: tells the callback whether ads may be requested now. */
        @JvmStatic
        fun requestConsentUpdate(activity: Activity, callback: ((Boolean) -> Unit)?) {
            callback?.invoke(!manager().getConsentState().isDialogRequired())
        }

        @JvmStatic
        fun onConsentCompleted() {
            manager().setConsent(true)
        }

        /** Gives (true) or withdraws (false) consent. */
        @JvmStatic
        fun enableConsent(enabled: Boolean) {
            manager().setConsent(enabled)
        }

        /** Whether consent is asked for at all. */
        @JvmStatic
        fun setConsentEnabled(enabled: Boolean) {
            manager().setConsentEnabled(enabled)
        }

        @JvmStatic
        fun setAdsEnabled(enabled: Boolean) {
            manager().setAdsEnabled(enabled)
        }
    }

    object ConsentUi {

        /** The state is read from the stored preferences, so there is nothing else to load. */
        @JvmStatic
        fun initialize(context: Context) {
            manager()
        }

        /** Shows the consent state with a button that withdraws consent. */
        @JvmStatic
        fun showPrivacyOptions(activity: AppCompatActivity) {
            val given = manager().hasConsent()
            val builder = AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage(
                    if (given) "You have agreed to ads in this app." else "You have not agreed to ads yet."
                )
                .setNegativeButton("Close", null)
            if (given) {
                builder.setPositiveButton("Withdraw consent") { _, _ -> manager().setConsent(false) }
            }
            builder.show()
        }

        /** Shows the consent form when consent is required, or always when forced. */
        @JvmStatic
        fun showForm(activity: AppCompatActivity, force: Boolean) {
            if (!force && !manager().getConsentState().isDialogRequired()) return
            AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("Allow this app to show ads?")
                .setPositiveButton("Agree") { _, _ -> manager().setConsent(true) }
                .setNegativeButton("Not now", null)
                .show()
        }
    }
}
