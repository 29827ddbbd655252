/*
 * Shows each font name as a padded text row and bolds the one matching the stored choice. Taps go
 * to one replaceable callback as the row's position.
 */
package app.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.consent.PrefKeys
import app.consent.Prefs

/**
 * Lists the font names; the one stored for this list (the month font when monthFonts, else the
 * header font) is shown in bold. A tap reports the position.
 */
class FontListAdapter(
    private val names: Array<String>,
    private val monthFonts: Boolean
) : RecyclerView.Adapter<FontListAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Starts as a no-op. Each click lambda reads this field when tapped, so a listener set later
     * also reaches rows already created.
     */
    private var onItemClick: (Int) -> Unit = {}

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        // 12dp converted to pixels and truncated: 24 at density 2.0, 18 at density 1.5.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, parent.resources.displayMetrics).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val holder = Holder(text)
        // The position is read at tap time, so it stays right after items move. It can be
        // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
        text.setOnClickListener { onItemClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Read on every bind, so the bold row follows the preference only when rows are rebound.
        val stored = Prefs.getString(if (monthFonts) PrefKeys.monthFont else PrefKeys.fontName, "Default")
        holder.text.text = names[position]
        // Both styles are set so a recycled row never keeps an old bold. Duplicate names equal to
        // the stored one are all bold.
        holder.text.setTypeface(null, if (names[position] == stored) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun getItemCount(): Int = names.size
}
