/*
 * Shows a fixed informational alert built from two string resources.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.solnetia.calendar.R;

/**
 * Explains how the settings reach the widget.
 */
public class InfoDialog {
    private final Context context;

    public InfoDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds a new dialog on each call; the OK button has no listener, so it only dismisses the
     * dialog.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.info_title)
                .setMessage(R.string.info_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
