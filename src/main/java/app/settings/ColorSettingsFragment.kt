/*
 * Builds a settings screen where the user picks three theme colors (today, day and weekend) and
 * their alpha percentages, storing each change through ThemeColors and the weekend toggle through
 * Prefs. onCreateView inflates the binding that every other method reads, so onViewCreated must
 * run after it. There, it wires click and switch listeners, paints the three preview circles from
 * stored colors, then loads the seek bars. Each circle and its label open the same color picker,
 * whose result is saved and then read back into the circle. Alpha values are saved only when a
 * drag on a seek bar ends.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.binding.FragmentColorSettingsBinding
import app.consent.PrefKeys
import app.consent.Prefs
import app.consent.ThemeColors
import com.solnetia.calendar.activities.TabsActivity
import dialogs.InfoDialog
import ui.ColorPickerDialog
import res.StringIds as Strings
import ui.ViewVisibility

class ColorSettingsFragment : Fragment() {
    /**
     * Assigned in onCreateView; any method reaching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentColorSettingsBinding

    /**
     * Each circle is painted from the value stored in ThemeColors: primaryColorCircle shows the
     * today color, statusBarColorCircle the day color and textColorCircle the weekend color.
     */
    private fun updateCircleColors() {

        binding.primaryColorCircle.setCircleColor(ThemeColors.getTodayColor(false))
        binding.statusBarColorCircle.setCircleColor(ThemeColors.getDayColor(false))
        binding.textColorCircle.setCircleColor(ThemeColors.getWeekendColor(false))
    }

    private fun initSeekBars() {

        // Seeds the bar and its percent label from the stored today alpha hex, converted to a
        // percent before being used as progress.
        val todayAlpha = ThemeColors.hexToPercentOrZero(ThemeColors.getTodayAlphaHex())
        binding.primaryAlphaSeekBar.progress = todayAlpha
        binding.primaryAlphaValue.text = getString(Strings.percentFormat, todayAlpha)
        // Each arrow-key step moves progress by 5, for example from 40 to 45.
        binding.primaryAlphaSeekBar.keyProgressIncrement = 5

        binding.primaryAlphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Only the end of a drag updates the label and the store, so intermediate positions
            // are neither shown nor saved; the percent is converted back to hex before ThemeColors
            // receives it.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val value = binding.primaryAlphaSeekBar.progress
                binding.primaryAlphaValue.text = getString(Strings.percentFormat, value)
                ThemeColors.setTodayColorHex(ThemeColors.percentToHex(value))
            }
        })

        // Same pattern as the today bar, applied to the day alpha.
        val dayAlpha = ThemeColors.hexToPercentOrZero(ThemeColors.getDayAlphaHex())
        binding.statusBarAlphaSeekBar.progress = dayAlpha
        binding.statusBarAlphaValue.text = getString(Strings.percentFormat, dayAlpha)
        binding.statusBarAlphaSeekBar.keyProgressIncrement = 5

        binding.statusBarAlphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val value = binding.statusBarAlphaSeekBar.progress
                binding.statusBarAlphaValue.text = getString(Strings.percentFormat, value)
                ThemeColors.setDayColorHex(ThemeColors.percentToHex(value))
            }
        })

        // Same pattern again, applied to the weekend alpha.
        val weekendAlpha = ThemeColors.hexToPercentOrZero(ThemeColors.getWeekendAlphaHex())
        binding.textAlphaSeekBar.progress = weekendAlpha
        binding.textAlphaValue.text = getString(Strings.percentFormat, weekendAlpha)
        binding.textAlphaSeekBar.keyProgressIncrement = 5

        binding.textAlphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val value = binding.textAlphaSeekBar.progress
                binding.textAlphaValue.text = getString(Strings.percentFormat, value)
                ThemeColors.setWeekendColorHex(ThemeColors.percentToHex(value))
            }
        })
    }


    private fun showTodayColorPicker() {

        // The cast requires the host activity to be TabsActivity, otherwise it throws
        // ClassCastException; when canShowAds() returns false, the click does nothing.
        if ((requireActivity() as TabsActivity).canShowAds()) {
            ColorPickerDialog(requireContext(), -1) { newColor ->
                onTodayColorPicked(newColor)
            }.show()
        }
    }

    /**
     * Integer.toHexString writes the ARGB int without leading zeros, so 0xFF2196F3 becomes
     * ff2196f3; the circle then re-reads the stored value rather than using newColor directly.
     */
    private fun onTodayColorPicked(newColor: Int) {

        ThemeColors.setTodayColor(Integer.toHexString(newColor))
        binding.primaryColorCircle.setCircleColor(ThemeColors.getTodayColor(false))
    }



    /**
     * Same gate as showTodayColorPicker, feeding the result to onDayColorPicked.
     */
    private fun showDayColorPicker() {

        if ((requireActivity() as TabsActivity).canShowAds()) {
            ColorPickerDialog(requireContext(), -1) { newColor ->
                onDayColorPicked(newColor)
            }.show()
        }
    }

    private fun onDayColorPicked(newColor: Int) {

        ThemeColors.setDayColor(Integer.toHexString(newColor))
        binding.statusBarColorCircle.setCircleColor(ThemeColors.getDayColor(false))

    }




    /**
     * Same gate again, feeding the result to onWeekendColorPicked.
     */
    private fun showWeekendColorPicker() {

        if ((requireActivity() as TabsActivity).canShowAds()) {
            ColorPickerDialog(requireContext(), -1) { newColor ->
                onWeekendColorPicked(newColor)
            }.show()
        }

    }

    private fun onWeekendColorPicked(newColor: Int) {

        ThemeColors.setWeekendColor(Integer.toHexString(newColor))
        binding.textColorCircle.setCircleColor(ThemeColors.getWeekendColor(false))

    }



    private fun setupListeners() {



        binding.weekendColorSwitch.apply {

            // The listener is attached before isChecked is restored, so a stored value that flips
            // the switch runs onSwitchChanged and sets the options' visibility.
            setOnCheckedChangeListener { buttonView, isChecked ->
                onSwitchChanged(buttonView, isChecked)
            }

            // Defaults to off when the preference has never been written.
            isChecked = Prefs.getBoolean(PrefKeys.useWeekendColor, false)
        }


        binding.infoButton.setOnClickListener {
            onInfoClick(it)
        }



        // For each color, both the circle and its label lead to the same picker.
        binding.primaryColorCircle.setOnClickListener {
            onTodayClick(it)
        }

        binding.primaryColorLabel.setOnClickListener {
            onTodayLabelClick(it)
        }




        binding.statusBarColorCircle.setOnClickListener {
            onDayClick(it)
        }

        binding.statusBarColorLabel.setOnClickListener {
            onDayLabelClick(it)
        }




        binding.textColorCircle.setOnClickListener {
            onWeekendClick(it)

        }

        binding.textColorLabel.setOnClickListener {
            onWeekendLabelClick(it)
        }



    }

    /**
     * Persists every toggle, including one caused by restoring the saved value in setupListeners.
     */
    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {

        Prefs.putBoolean(PrefKeys.useWeekendColor, isChecked)

        // The weekend color options are only visible while the switch is on
        if (isChecked) {
            ViewVisibility.show(binding.weekendColorOptions)
        } else {
            ViewVisibility.hide(binding.weekendColorOptions)
        }
    }

    private fun onInfoClick(view: View) {

        InfoDialog(requireContext())
            .show()
    }

    private fun onTodayClick(view: View) {

        showTodayColorPicker()
    }

    private fun onTodayLabelClick(view: View) {

        showTodayColorPicker()
    }

    private fun onDayClick(view: View) {

        showDayColorPicker()
    }

    private fun onDayLabelClick(view: View) {

        showDayColorPicker()
    }

    private fun onWeekendClick(view: View) {

        showWeekendColorPicker()
    }

    private fun onWeekendLabelClick(view: View) {

        showWeekendColorPicker()
    }



    /**
     * Listeners come first so that restoring the switch can toggle visibility, then the circle
     * colors, then the seek bars; all three rely on the binding created in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        updateCircleColors()
        initSeekBars()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false for attachToParent leaves it to the fragment to add the returned root to
        // the container.
        binding = FragmentColorSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

}
