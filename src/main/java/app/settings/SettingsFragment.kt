/*
 * Builds a settings screen whose controls load stored values through Prefs and ThemeColors and
 * write changes back as the user acts. onCreateView inflates the binding. onViewCreated then wires
 * the first-day radio group, the transition-color switches, the effect spinner and, through
 * updateCircleColors, the color circles and alpha seek bars. The transition-color switch enables
 * or disables the color and alpha controls, and turning it on reloads them from storage. Color
 * picks go through a ColorPickerDialog, opened only when the hosting TabsActivity allows it; its
 * callback stores the color and repaints the matching circle.
 */
package app.settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.R
import app.binding.SettingsLayoutBinding
import app.consent.PrefKeys
import app.consent.Prefs
import app.consent.ThemeColors
import dialogs.InfoDialog
import ui.ColorPickerDialog
import com.solnetia.calendar.activities.TabsActivity

class SettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView and read by every other method, so none of them may run before
     * inflation or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var binding: SettingsLayoutBinding

    private fun onInfoClick(view: View) {
        InfoDialog(requireContext()).show()
    }

    /**
     * Paints both circles from stored colors, then calls setupSeekBars. Each call therefore also
     * resets both bars and their labels from storage and replaces the seek bar listeners and the
     * circle and label click handlers.
     */
    private fun updateCircleColors() {
        binding.accentColorCircle.setCircleColor(ThemeColors.getTransitionStartColor(false))
        binding.backgroundColorCircle.setCircleColor(ThemeColors.getTransitionEndColor(false))
        setupSeekBars()
    }

    private fun setupToggles() {
        // Stored values map 1 to Sunday and 2 to Saturday; any other value, including the 0 that
        // saveFirstDayOfWeek writes, selects the Monday option.
        when (ThemeColors.getFirstDayOfWeek()) {
            1 -> binding.firstDayRadioGroup.check(R.id.first_day_sunday)
            2 -> binding.firstDayRadioGroup.check(R.id.first_day_saturday)
            else -> binding.firstDayRadioGroup.check(R.id.first_day_default)
        }
        // Skips the check animation so the restored choice shows at once.
        binding.firstDayRadioGroup.jumpDrawablesToCurrentState()
        // The listener is attached only after the initial check, so restoring the stored value
        // does not write it straight back.
        binding.firstDayRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            saveFirstDayOfWeek(checkedId)
        }

        // Restores the switch and sets the enabled state of each dependent control; the today
        // label is grayed by text color rather than by isEnabled.
        val enabled = Prefs.getBoolean(PrefKeys.transitionColor, false)
        if (enabled) {
            binding.transitionColorSwitch.isChecked = true
            binding.accentColorLabel.isEnabled = true
            binding.accentColorCircle.isEnabled = true
            binding.accentAlphaSeekBar.isEnabled = true
            binding.transitionColorTodaySwitch.isEnabled = true
            binding.transitionColorTodayLabel.setTextColor(Color.WHITE)
            binding.backgroundColorLabel.isEnabled = true
            binding.backgroundColorCircle.isEnabled = true
            binding.backgroundAlphaSeekBar.isEnabled = true
        } else {
            binding.transitionColorSwitch.isChecked = false
            binding.accentColorLabel.isEnabled = false
            binding.accentColorCircle.isEnabled = false
            binding.accentAlphaSeekBar.isEnabled = false
            binding.transitionColorTodaySwitch.isEnabled = false
            binding.transitionColorTodayLabel.setTextColor(Color.GRAY)
            binding.backgroundColorLabel.isEnabled = false
            binding.backgroundColorCircle.isEnabled = false
            binding.backgroundAlphaSeekBar.isEnabled = false
        }
        binding.transitionColorSwitch.jumpDrawablesToCurrentState()

        binding.transitionColorTodaySwitch.isChecked = Prefs.getBoolean(PrefKeys.transitionColorToday, false)
        binding.transitionColorTodaySwitch.jumpDrawablesToCurrentState()

        // Click listeners are used rather than checked-change listeners, so the programmatic
        // isChecked assignments above store nothing. On a click the switch has already toggled, so
        // the handlers read its new state.
        binding.transitionColorSwitch.setOnClickListener { toggleTransitionColor(it) }
        binding.transitionColorTodaySwitch.setOnClickListener { toggleTransitionColorToday(it) }
    }

    /**
     * Maps the checked button back to its stored code. An id matching none of the three buttons,
     * such as the -1 a cleared group reports, writes nothing.
     */
    private fun saveFirstDayOfWeek(checkedId: Int) {
        if (checkedId == R.id.first_day_sunday) {
            Prefs.putInt(PrefKeys.firstDayOfWeek, 1)
        } else if (checkedId == R.id.first_day_saturday) {
            Prefs.putInt(PrefKeys.firstDayOfWeek, 2)
        } else if (checkedId == R.id.first_day_default) {
            Prefs.putInt(PrefKeys.firstDayOfWeek, 0)
        }
    }

    /**
     * Stores the switch state and repeats setupToggles' enable and disable logic. Enabling also
     * calls updateCircleColors, so the circles and bars show the current stored values.
     */
    private fun toggleTransitionColor(view: View) {
        if (binding.transitionColorSwitch.isChecked) {
            Prefs.putBoolean(PrefKeys.transitionColor, true)
            binding.accentColorLabel.isEnabled = true
            binding.accentColorCircle.isEnabled = true
            binding.accentAlphaSeekBar.isEnabled = true
            binding.transitionColorTodaySwitch.isEnabled = true
            binding.transitionColorTodayLabel.setTextColor(Color.WHITE)
            binding.backgroundColorLabel.isEnabled = true
            binding.backgroundColorCircle.isEnabled = true
            binding.backgroundAlphaSeekBar.isEnabled = true
            updateCircleColors()
        } else {
            Prefs.putBoolean(PrefKeys.transitionColor, false)
            binding.accentColorLabel.isEnabled = false
            binding.accentColorCircle.isEnabled = false
            binding.accentAlphaSeekBar.isEnabled = false
            binding.transitionColorTodaySwitch.isEnabled = false
            binding.transitionColorTodayLabel.setTextColor(Color.GRAY)
            binding.backgroundColorLabel.isEnabled = false
            binding.backgroundColorCircle.isEnabled = false
            binding.backgroundAlphaSeekBar.isEnabled = false
        }
    }

    private fun toggleTransitionColorToday(view: View) {
        Prefs.putBoolean(PrefKeys.transitionColorToday, binding.transitionColorTodaySwitch.isChecked)
    }

    /**
     * Each bar's progress is a percent converted from a stored alpha hex. The label and the stored
     * value change only when a drag ends, because onProgressChanged is empty.
     */
    private fun setupSeekBars() {
        val startAlpha = ThemeColors.hexToPercent(ThemeColors.getTransitionStartAlphaHex())
        binding.accentAlphaSeekBar.progress = startAlpha
        binding.accentAlphaText.text = getString(R.string.percent_format, startAlpha)
        // Arrow keys move the bar in steps of 5.
        binding.accentAlphaSeekBar.keyProgressIncrement = 5
        binding.accentAlphaSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Reads the bound bar, which is the same bar passed in as seekBar.
                    val progress = binding.accentAlphaSeekBar.progress
                    binding.accentAlphaText.text = getString(R.string.percent_format, progress)
                    val hex = ThemeColors.percentToHexWithDefault(progress)
                    ThemeColors.setTransitionStartColorHex(hex)
                }
            }
        )

        // The end bar reads with hexToPercentOrZero and writes with percentToHex, which are
        // different helpers from the start bar's.
        val endAlpha = ThemeColors.hexToPercentOrZero(ThemeColors.getTransitionEndAlphaHex())
        binding.backgroundAlphaSeekBar.progress = endAlpha
        binding.backgroundAlphaText.text = getString(R.string.percent_format, endAlpha)
        binding.backgroundAlphaSeekBar.keyProgressIncrement = 5
        binding.backgroundAlphaSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val progress = binding.backgroundAlphaSeekBar.progress
                    binding.backgroundAlphaText.text = getString(R.string.percent_format, progress)
                    val hex = ThemeColors.percentToHex(progress)
                    ThemeColors.setTransitionEndColorHex(hex)
                }
            }
        )

        // The circle and its label each open the same picker.
        binding.accentColorCircle.setOnClickListener { onStartColorClick(it) }
        binding.accentColorLabel.setOnClickListener { pickStartColorText(it) }
        binding.backgroundColorCircle.setOnClickListener { onEndColorClick(it) }
        binding.backgroundColorLabel.setOnClickListener { pickEndColorText(it) }
    }

    private fun onStartColorClick(view: View) {
        pickStartColor()
    }

    private fun pickStartColorText(view: View) {
        pickStartColor()
    }

    private fun onEndColorClick(view: View) {
        pickEndColor()
    }

    private fun pickEndColorText(view: View) {
        pickEndColor()
    }

    private fun pickEndColor() {
        // The cast requires the fragment to be hosted by TabsActivity, or a ClassCastException is
        // thrown. The picker opens only when canShowAds() returns true; otherwise the click does
        // nothing.
        if ((requireActivity() as TabsActivity).canShowAds()) {
            ColorPickerDialog(requireContext(), -1) { color ->
                pickedEndColor(color)
            }.show()
        }
    }

    private fun pickedEndColor(color: Int) {
        // toHexString gives lowercase hex of the unsigned value without leading zeros, so
        // 0xFF336699 becomes "ff336699".
        val hex = Integer.toHexString(color)
        ThemeColors.setTransitionEndColor(hex)
        // Repaints from the value read back from storage, not from the raw picked color.
        binding.backgroundColorCircle.setCircleColor(ThemeColors.getTransitionEndColor(false))
    }

    private fun pickStartColor() {
        // Uses the same gate as pickEndColor.
        if ((requireActivity() as TabsActivity).canShowAds()) {
            ColorPickerDialog(requireContext(), -1) { color ->
                pickedStartColor(color)
            }.show()
        }
    }

    /**
     * Uses the same conversion as pickedEndColor, here for the start color and the accent circle.
     */
    private fun pickedStartColor(color: Int) {
        val hex = Integer.toHexString(color)
        ThemeColors.setTransitionStartColor(hex)
        binding.accentColorCircle.setCircleColor(ThemeColors.getTransitionStartColor(false))
    }

    private fun setupEffectsSpinner() {
        // The stored style is used directly as an index into R.array.effects, so it must lie
        // within that array's bounds.
        val selectedEffect = ThemeColors.getLayoutStyle()
        val effectNames = resources.getStringArray(R.array.effects)
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, effectNames)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        binding.effectsSpinner.adapter = adapter
        binding.effectsSpinner.setSelection(selectedEffect)
        // Attached after setSelection; later selections store the position under PrefKeys.effect.
        binding.effectsSpinner.onItemSelectedListener = EffectListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onViewCreated follows onCreateView, so binding is ready here. updateCircleColors runs
        // last and also sets up the seek bars.
        binding.infoButton.setOnClickListener(::onInfoClick)
        setupToggles()
        setupEffectsSpinner()
        updateCircleColors()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SettingsLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }
}
