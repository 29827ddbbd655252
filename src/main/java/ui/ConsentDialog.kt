package ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solnetia.calendar.R

/**
 * Tells the user that ads need their consent; the confirm button hands its view to the action
 * and leaves closing the dialog to it.
 */
class ConsentDialog(private val activity: AppCompatActivity) {
    private var dialog: AlertDialog? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun showWithAction(onConfirm: (View) -> Unit) {
        val shown = AlertDialog.Builder(activity)
            .setTitle(R.string.consent_dialog_title)
            .setMessage(R.string.consent_dialog_message)
            .setPositiveButton(R.string.consent_dialog_confirm, null)
            .show()
        // Set after show(), when the button exists; this replaces the default close-on-click.
        shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onConfirm(it) }
        dialog = shown
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
