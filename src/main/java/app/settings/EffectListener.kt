/*
 * Stores the spinner's selected position under the effect preference key each time an item is
 * chosen; clearing the selection stores nothing.
 */
package app.settings

import android.view.View
import android.widget.AdapterView
import app.consent.PrefKeys
import app.consent.Prefs

class EffectListener internal constructor() : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Prefs.putInt(PrefKeys.effect, position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
