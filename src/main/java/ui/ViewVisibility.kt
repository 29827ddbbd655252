/*
 * Shows a view or hides it so that it takes no layout space, callable statically from Java.
 */
package ui

import android.view.View

object ViewVisibility {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
