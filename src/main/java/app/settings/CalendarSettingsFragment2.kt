/*
 * Lets the user set custom month and weekday names, the calendar's day spacing and the fonts for
 * the header and month labels, and keeps each choice in Prefs. onCreateView inflates the binding.
 * onViewCreated then fills the 19 name fields from locale names or a saved translation, and wires
 * the font lists, checkboxes and seek bar. Spacing, font and checkbox choices are written as soon
 * as they change, but the name fields are read back and saved only in onPause. The 19 lateinit
 * name fields are working state shared by the load and save paths, always in month-then-weekday
 * order.
 */
package app.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.FontListAdapter
import app.binding.MainScreenBinding
import app.consent.PrefKeys
import app.consent.Prefs
import res.DebugLog
import app.util.FontIds
import diagnostics.ErrorReporter
import com.solnetia.calendar.activities.TabsActivity
import java.text.DateFormatSymbols
import java.util.Locale
import privacy.ConsentModule.AdsController

/**
 * Settings screen whose view lives in a MainScreenBinding, with no state kept outside Prefs and
 * its own fields.
 */
class CalendarSettingsFragment2 : Fragment() {

    /**
     * Working copies of the twelve month and seven weekday names, first filled in
     * loadLocalizedDateNames and then overwritten from the input fields in saveTranslation.
     */
    private lateinit var january: String
    private lateinit var february: String
    private lateinit var march: String
    private lateinit var april: String
    private lateinit var may: String
    private lateinit var june: String
    private lateinit var july: String
    private lateinit var august: String
    private lateinit var september: String
    private lateinit var october: String
    private lateinit var november: String
    private lateinit var december: String
    private lateinit var sunday: String
    private lateinit var monday: String
    private lateinit var tuesday: String
    private lateinit var wednesday: String
    private lateinit var thursday: String
    private lateinit var friday: String
    private lateinit var saturday: String
    /**
     * The joined name string as last read from or written to Prefs.
     */
    private lateinit var translation: String
    /**
     * Assigned in onCreateView, so every method that touches a view must run after it, or lateinit
     * access throws.
     */
    private lateinit var binding: MainScreenBinding

    /**
     * Fills the name fields and the input views, then sets up the other controls. Locale names
     * come first and a saved translation overrides them.
     */
    private fun loadLocalizedDateNames() {
        // shortWeekdays has an empty entry at index 0 and puts Sunday through Saturday at 1 to 7,
        // which is why indexing starts at 1.
        val days = DateFormatSymbols.getInstance().shortWeekdays
        // Upper-cases the first character and lower-cases the rest in the default locale, so "MON"
        // or "mon" both become "Mon".
        sunday = days[1].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        monday = days[2].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        tuesday = days[3].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        wednesday = days[4].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        thursday = days[5].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        friday = days[6].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        saturday = days[7].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        // Full month names, January at index 0 through December at 11.
        val months = DateFormatSymbols.getInstance().months
        january = months[0].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        february = months[1].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        march = months[2].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        april = months[3].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        may = months[4].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        june = months[5].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        july = months[6].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        august = months[7].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        september = months[8].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        october = months[9].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        november = months[10].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        december = months[11].let { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1).lowercase(Locale.getDefault()) }
        // An empty default means nothing was ever saved, and then the locale names stay.
        translation = Prefs.getString(PrefKeys.translation, "")
        if (translation.isNotEmpty()) {
            // The saved translation holds the 12 months and 7 weekdays joined by a separator
            val names = Regex("sep3917x").split(translation, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // With fewer than 19 names the missing ones keep their locale names.
            try {
                // Indices 0 to 11 are months and 12 to 18 are weekdays, the same order
                // saveTranslation joins them in.
                january = names[0]
                february = names[1]
                march = names[2]
                april = names[3]
                may = names[4]
                june = names[5]
                july = names[6]
                august = names[7]
                september = names[8]
                october = names[9]
                november = names[10]
                december = names[11]
                sunday = names[12]
                monday = names[13]
                tuesday = names[14]
                wednesday = names[15]
                thursday = names[16]
                friday = names[17]
                saturday = names[18]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Reported and swallowed, so names assigned before the missing index keep their
                // translated values and loading goes on.
                ErrorReporter.report(e)
            }
        }
        // Field mapping: inputField1 is January, inputField12 to 19 are February to September,
        // inputField2 to 4 are October to December, and inputField5 to 11 are Sunday to Saturday.
        binding.inputField1.text = january
        binding.inputField12.text = february
        binding.inputField13.text = march
        binding.inputField14.text = april
        binding.inputField15.text = may
        binding.inputField16.text = june
        binding.inputField17.text = july
        binding.inputField18.text = august
        binding.inputField19.text = september
        binding.inputField2.text = october
        binding.inputField3.text = november
        binding.inputField4.text = december
        binding.inputField5.text = sunday
        binding.inputField6.text = monday
        binding.inputField7.text = tuesday
        binding.inputField8.text = wednesday
        binding.inputField9.text = thursday
        binding.inputField10.text = friday
        binding.inputField11.text = saturday
        // Runs here rather than in onViewCreated, so the controls are set up only after the name
        // fields hold their text.
        setupControls()
        setupSeekBar()
    }

    /**
     * Reads all 19 input fields back into the name fields and stores them as one string under
     * PrefKeys.translation.
     */
    private fun saveTranslation() {
        january = binding.inputField1.text.toString()
        february = binding.inputField12.text.toString()
        march = binding.inputField13.text.toString()
        april = binding.inputField14.text.toString()
        may = binding.inputField15.text.toString()
        june = binding.inputField16.text.toString()
        july = binding.inputField17.text.toString()
        august = binding.inputField18.text.toString()
        september = binding.inputField19.text.toString()
        october = binding.inputField2.text.toString()
        november = binding.inputField3.text.toString()
        december = binding.inputField4.text.toString()
        sunday = binding.inputField5.text.toString()
        monday = binding.inputField6.text.toString()
        tuesday = binding.inputField7.text.toString()
        wednesday = binding.inputField8.text.toString()
        thursday = binding.inputField9.text.toString()
        friday = binding.inputField10.text.toString()
        saturday = binding.inputField11.text.toString()
        // Empty fields fall back to their hint
        if (january.length < 1) january = binding.inputField1.hint.toString()
        if (february.length < 1) february = binding.inputField12.hint.toString()
        if (march.length < 1) march = binding.inputField13.hint.toString()
        if (april.length < 1) april = binding.inputField14.hint.toString()
        if (may.length < 1) may = binding.inputField15.hint.toString()
        if (june.length < 1) june = binding.inputField16.hint.toString()
        if (july.length < 1) july = binding.inputField17.hint.toString()
        if (august.length < 1) august = binding.inputField18.hint.toString()
        if (september.length < 1) september = binding.inputField19.hint.toString()
        if (october.length < 1) october = binding.inputField2.hint.toString()
        if (november.length < 1) november = binding.inputField3.hint.toString()
        if (december.length < 1) december = binding.inputField4.hint.toString()
        if (sunday.length < 1) sunday = binding.inputField5.hint.toString()
        if (monday.length < 1) monday = binding.inputField6.hint.toString()
        if (tuesday.length < 1) tuesday = binding.inputField7.hint.toString()
        if (wednesday.length < 1) wednesday = binding.inputField8.hint.toString()
        if (thursday.length < 1) thursday = binding.inputField9.hint.toString()
        if (friday.length < 1) friday = binding.inputField10.hint.toString()
        if (saturday.length < 1) saturday = binding.inputField11.hint.toString()
        // Joins 19 names with 18 separators in the loader's order. A name that itself contains the
        // separator text would split into extra entries on the next load and shift every later
        // name by one.
        translation = january + "sep3917x" + february + "sep3917x" + march + "sep3917x" + april + "sep3917x" +
                may + "sep3917x" + june + "sep3917x" + july + "sep3917x" + august + "sep3917x" +
                september + "sep3917x" + october + "sep3917x" + november + "sep3917x" + december + "sep3917x" +
                sunday + "sep3917x" + monday + "sep3917x" + tuesday + "sep3917x" + wednesday + "sep3917x" +
                thursday + "sep3917x" + friday + "sep3917x" + saturday
        // The only place the translation is written, and it is reached only from onPause.
        Prefs.putString(PrefKeys.translation, translation)
    }

    /**
     * The seek bar has six steps, and step p stands for a spacing of 5 × p.
     */
    private fun setupSeekBar() {
        val spacing = Prefs.getInt(PrefKeys.spacing, 0)
        // Any stored value outside 5, 10, 15, 20 and 25 shows as step 0. For example, 15 shows as
        // step 3, and 7 shows as step 0.
        binding.volumeSeek.progress = when (spacing) {
            5 -> 1
            10 -> 2
            15 -> 3
            20 -> 4
            25 -> 5
            else -> 0
        }
        // Only onStopTrackingTouch writes, so a drag saves once on release. A progress outside 0
        // to 5 would write nothing.
        binding.volumeSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                when (binding.volumeSeek.progress) {
                    0 -> Prefs.putInt(PrefKeys.spacing, 0)
                    1 -> Prefs.putInt(PrefKeys.spacing, 5)
                    2 -> Prefs.putInt(PrefKeys.spacing, 10)
                    3 -> Prefs.putInt(PrefKeys.spacing, 15)
                    4 -> Prefs.putInt(PrefKeys.spacing, 20)
                    5 -> Prefs.putInt(PrefKeys.spacing, 25)
                }
            }
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
        })
    }

    /**
     * Shows the saved font names, builds both font lists from the same name and id arrays, and
     * restores the two checkboxes.
     */
    private fun setupControls() {
        // Falls back to "Default" when no header font has been saved, and the same goes for the
        // month font below.
        val fontName = Prefs.getString(PrefKeys.fontName, "Default")
        binding.valueText2.text = fontName
        binding.valueText2.setOnClickListener { showHeaderFontList(it) }
        val monthFontName = Prefs.getString(PrefKeys.monthFont, "Default")
        binding.valueText3.text = monthFontName
        binding.valueText3.setOnClickListener { showMonthFontList(it) }
        // Has 35 names, parallel to fontIds by index. A list position indexes both arrays, so
        // adding a font means adding it at the same place in each.
        val fontArray = arrayOf(
            "Default", "Aclonica", "Alien MarksmanRegular", "Allan", "Alpha Romanie G98", "Amerika Sans",
            "Audiowide", "Autour One", "Bubblegum Sans", "Caesar Dressing", "Cookie", "Creepster",
            "Fatboy Slim", "Finchley", "Fitzgerald Black", "Flubber", "Flavors", "Fontdiner Swanky",
            "Freckle Face", "Gorditas", "Margarine", "Merienda One", "New Rocker", "Original Surfer",
            "Oswald", "Permanent Marker", "Piedra", "Sniglet", "Unica One", "Unkempt", "X-Files",
            "Xoxoxa", "Xpressive Regular", "Yurine Overflow", "Zirkle"
        )
        // Font resource ids in the same order as the names above; 0 means the default font
        val fontIds = intArrayOf(
            0, FontIds.aclonica, FontIds.alienMarksman, FontIds.allan, FontIds.alphaRomanie, FontIds.amerikaSans,
            FontIds.audiowide, FontIds.autourOne, FontIds.bubblegumSans, FontIds.caesarDressing,
            FontIds.cookie, FontIds.creepster, FontIds.fatboySlim, FontIds.finchley, FontIds.fitzgeraldBlack,
            FontIds.flubber, FontIds.flavors, FontIds.fontdinerSwanky, FontIds.freckleFace,
            FontIds.gorditas, FontIds.margarine, FontIds.meriendaOne, FontIds.newRocker, FontIds.originalSurfer,
            FontIds.oswald, FontIds.permanentMarker, FontIds.piedra, FontIds.sniglet,
            FontIds.unicaOne, FontIds.unkempt, FontIds.xFiles, FontIds.xoxoxa, FontIds.xpressiveRegular,
            FontIds.yurineOverflow, FontIds.zirkle
        )
        // gridView lists header fonts and listView lists month fonts. They differ only in the
        // adapter's boolean argument and their click handler.
        binding.gridView.layoutManager = LinearLayoutManager(requireContext())
        val arrayAdapter = FontListAdapter(fontArray, false).apply {
            setOnItemClickListener { onHeaderFontSelected(fontArray, fontIds, it) }
        }
        binding.gridView.adapter = arrayAdapter
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        val arrayAdapter2 = FontListAdapter(fontArray, true).apply {
            setOnItemClickListener { onMonthFontSelected(fontArray, fontIds, it) }
        }
        binding.listView.adapter = arrayAdapter2
        // Tapping the divider closes whichever font list is open.
        binding.divider.setOnClickListener { hideFontLists(it) }
        // The listener is attached before isChecked is set. If the saved value differs from the
        // box's current state, the listener fires at once, rewrites the same preference and
        // updates the enabled state of the month font views.
        binding.optionCheckBox.setOnCheckedChangeListener { buttonView, isChecked -> onMonthFontSwitchChecked(buttonView, isChecked) }
        binding.optionCheckBox.isChecked = Prefs.getBoolean(PrefKeys.useMonthFont, false)
        // The image-fonts option is shown only on Android 11 (API 30) and later, though its saved
        // value is still loaded below.
        binding.enableCheckBox.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) View.VISIBLE else View.GONE
        val forceImageFonts = Prefs.getBoolean(PrefKeys.forceImageFonts, false)
        // Set before the listener is attached, so restoring the state writes nothing back.
        binding.enableCheckBox.isChecked = forceImageFonts
        // Skips the check animation so the restored state appears at once.
        binding.enableCheckBox.jumpDrawablesToCurrentState()
        binding.enableCheckBox.setOnCheckedChangeListener { buttonView, isChecked -> onImageFontsSwitchChecked(buttonView, isChecked) }
    }

    /**
     * Opens the header font list in topCard and closes the month list. It does nothing when the
     * activity's canShowAds returns false.
     */
    private fun showHeaderFontList(it: View) {
        if ((requireActivity() as TabsActivity).canShowAds()) {
            binding.divider.visibility = View.VISIBLE
            binding.bottomCard.visibility = View.GONE
            binding.topCard.visibility = View.VISIBLE
        }
    }

    /**
     * Same as the header list, but shows bottomCard and closes topCard.
     */
    private fun showMonthFontList(it: View) {
        if ((requireActivity() as TabsActivity).canShowAds()) {
            binding.divider.visibility = View.VISIBLE
            binding.topCard.visibility = View.GONE
            binding.bottomCard.visibility = View.VISIBLE
        }
    }

    /**
     * Stores both the display name and the matching font id, then closes the list. For example,
     * position 0 stores "Default" with id 0.
     */
    private fun onHeaderFontSelected(fontArray: Array<String>, fontIds: IntArray, position: Int) {
        val selectedFont = fontArray[position]
        Prefs.putString(PrefKeys.fontName, selectedFont)
        Prefs.putInt(PrefKeys.fontId, fontIds[position])
        binding.valueText2.text = selectedFont
        binding.topCard.visibility = View.GONE
        binding.divider.visibility = View.GONE
    }

    /**
     * Month-label counterpart of onHeaderFontSelected, writing the monthFont keys and closing
     * bottomCard.
     */
    private fun onMonthFontSelected(fontArray: Array<String>, fontIds: IntArray, position: Int) {
        val selectedFont = fontArray[position]
        Prefs.putString(PrefKeys.monthFont, selectedFont)
        Prefs.putInt(PrefKeys.monthFontId, fontIds[position])
        binding.valueText3.text = selectedFont
        binding.bottomCard.visibility = View.GONE
        binding.divider.visibility = View.GONE
    }

    /**
     * Closes both lists and the divider, whichever was open.
     */
    private fun hideFontLists(it: View) {
        binding.topCard.visibility = View.GONE
        binding.bottomCard.visibility = View.GONE
        binding.divider.visibility = View.GONE
    }

    /**
     * Saves the month-font switch and passes the summary text and month font label to
     * DebugLog.enableView or DebugLog.disableView to match it.
     */
    private fun onMonthFontSwitchChecked(buttonView: CompoundButton, isChecked: Boolean) {
        Prefs.putBoolean(PrefKeys.useMonthFont, isChecked)
        if (isChecked) {
            DebugLog.enableView(binding.summaryText)
            DebugLog.enableView(binding.valueText3)
        } else {
            DebugLog.disableView(binding.summaryText)
            DebugLog.disableView(binding.valueText3)
        }
    }

    /**
     * Only stores the choice, and nothing on this screen reacts to it.
     */
    private fun onImageFontsSwitchChecked(buttonView: CompoundButton, isChecked: Boolean) {
        Prefs.putBoolean(PrefKeys.forceImageFonts, isChecked)
    }

    /**
     * Compares the Monday field against two exact strings to switch ads off or on, and any other
     * text leaves ads alone. The comparison runs before saveTranslation, so the typed string is
     * then also saved as Monday's name.
     */
    override fun onPause() {
        // Hidden codes typed into the Monday field toggle ads
        if (binding.inputField6.text.toString() == "Tester je king") {
            AdsController.setAdsEnabled(false)
            Toast.makeText(requireContext(), "Ads removed", Toast.LENGTH_SHORT).show()
        } else if (binding.inputField6.text.toString() == "Tester nije king") {
            AdsController.setAdsEnabled(true)
            Toast.makeText(requireContext(), "Ads restored", Toast.LENGTH_SHORT).show()
        }
        // Saving on pause covers leaving the screen by any route, and it must run while binding
        // still holds the views.
        saveTranslation()
        super.onPause()
    }

    /**
     * By now binding is set, so the fields can be filled and the controls wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLocalizedDateNames()
    }

    /**
     * Returns the binding's rootScroll as the fragment's view. It must run before onViewCreated,
     * because every other method reads binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainScreenBinding.inflate(inflater, container, false)
        return binding.rootScroll
    }
}
