package ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.solnetia.calendar.R

/**
 * Lets the user pick one of the listed colours and hands it to onPicked. The initial colour is
 * shown checked when it is one of them.
 */
class ColorPickerDialog(
    private val context: Context,
    private val initialColor: Int,
    private val onPicked: (Int) -> Unit
) {
    fun show() {
        val colors = context.resources.getIntArray(R.array.picker_colors)
        val names = context.resources.getStringArray(R.array.picker_color_names)
        AlertDialog.Builder(context)
            .setTitle(R.string.pick_color)
            .setSingleChoiceItems(names, colors.indexOf(initialColor)) { dialog, which ->
                dialog.dismiss()
                onPicked(colors[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
