package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A title, a message and up to two buttons; the buttons report to listener, which decides when
 * to dismiss.
 */
public class ConfirmDialog {

    public interface DialogListener {
        void onPositive();
        void onNegative();
    }

    public DialogListener listener;
    private final Context context;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the dialog. Each argument is a string resource id; 0 leaves that button out.
     */
    public void setup(int title, int message, int positive, int negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (positive != 0) {
            builder.setPositiveButton(positive, (d, which) -> listener.onPositive());
        }
        if (negative != 0) {
            builder.setNegativeButton(negative, (d, which) -> listener.onNegative());
        }
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
