/*
 * Builds the calendar-events settings screen and keeps every control in step with values stored in
 * Prefs and ThemeColors. onCreateView inflates the binding, then onViewCreated paints the event
 * colour and calls setupViews, which reads each stored value into its control and attaches
 * listeners that write changes back. Turning events on runs a READ_CALENDAR check, and the check
 * or the permission result then calls enableOptions or disableOptions. Those two methods are the
 * only places that set showCalendarEvents and enable or grey out the dependent controls.
 */
package app.settings

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.AdScreenBinding
import app.consent.PrefKeys
import app.consent.Prefs
import app.consent.ThemeColors
import res.StringIds as Strings
import ui.ColorPickerDialog
import com.solnetia.calendar.activities.TabsActivity

class CalendarSettingsFragment : Fragment() {
    /**
     * Assigned in onCreateView, so no other method may run before the view is created.
     */
    private lateinit var binding: AdScreenBinding


    /**
     * Counts as granted only if every listed permission is held. Otherwise it disables the options
     * and asks the system, and the answer comes back through onRequestPermissionsResult.
     */
    private fun checkPermissions(requestCode: Int, vararg permissions: String) {
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(
                requireContext(), it
            ) == PackageManager.PERMISSION_GRANTED
        }

        return if (granted) enableOptions() else {
            disableOptions()
            requestPermissions(permissions, requestCode)
        }

    }


    /**
     * Unchecking enableCheckBox here fires its listener if the box was checked, which calls this
     * method again. That second call changes nothing, so it stops there.
     */
    private fun disableOptions() {
        Prefs.putBoolean(PrefKeys.showCalendarEvents, false)
        binding.calendarView.isEnabled = false
        binding.actionButton.isEnabled = false
        binding.volumeSeek.isEnabled = false
        binding.enableCheckBox.setChecked(false)
        binding.textView5.setTextColor(Color.GRAY)
        binding.checkBoxC.setEnabled(false)

    }

    private fun enableOptions() {
        Prefs.putBoolean(PrefKeys.showCalendarEvents, true)
        binding.calendarView.isEnabled = true
        binding.actionButton.isEnabled = true
        binding.volumeSeek.isEnabled = true
        binding.enableCheckBox.setChecked(true)
        binding.textView5.setTextColor(Color.WHITE)
        binding.checkBoxC.setEnabled(true)
    }


    /**
     * The picker opens only when the host TabsActivity's canShowAds returns true. Otherwise a
     * click on the button or the circle does nothing.
     */
    private fun openColorPicker() {
      if ((requireActivity() as TabsActivity).canShowAds()) ColorPickerDialog(
            requireContext(), Color.WHITE
        ) { chosenColor ->
            // Six RGB digits: the alpha is kept apart under eventColorAlpha and put in front on read.
            ThemeColors.setEventColorHex("%06X".format(chosenColor and 0xFFFFFF))
            // Reads the colour back from ThemeColors, not from chosenColor, so the circle shows
            // the stored alpha together with the new RGB.
            binding.calendarView.setCircleColor(ThemeColors.getEventColor(false))
        }.show()
    }


    private fun setupViews() {

        // This runs before the enableCheckBox listener is attached, so opening the screen never
        // triggers a permission request.
        if (Prefs.getBoolean(PrefKeys.showCalendarEvents, false)) enableOptions() else disableOptions()

        binding.enableCheckBox.jumpDrawablesToCurrentState()
        // Checking the box asks for READ_CALENDAR with request code 42. Unchecking it disables the
        // options at once, with no check.
        binding.enableCheckBox.setOnCheckedChangeListener { _, checked ->
            if (checked) checkPermissions(
                42, Manifest.permission.READ_CALENDAR
            ) else disableOptions()
        }

        //second option check

        if (Prefs.getBoolean(PrefKeys.calendarAppOnClick, false)) {
            // When calendarAppOnClick is on, checkBoxB is greyed and disabled, so its setting is
            // shown but cannot be changed.
            binding.textView2.setTextColor(Color.GRAY)
            binding.checkBoxB.setEnabled(false)
            binding.checkBoxA.setChecked(true)
        } else {
            binding.textView2.setTextColor(Color.WHITE)
            binding.checkBoxB.setEnabled(true)
            binding.checkBoxA.setChecked(false)

        }

        binding.checkBoxA.jumpDrawablesToCurrentState()
        // Saves the new value, then applies the same grey/enable rule that startup used.
        binding.checkBoxA.setOnCheckedChangeListener { _, checked ->
            Prefs.putBoolean(PrefKeys.calendarAppOnClick, checked)
            if (checked) {
                binding.textView2.setTextColor(Color.GRAY)
                binding.checkBoxB.setEnabled(false)
                binding.checkBoxA.setChecked(true)
            } else {
                binding.textView2.setTextColor(Color.WHITE)
                binding.checkBoxB.setEnabled(true)
                binding.checkBoxA.setChecked(false)
            }
        }

        // settingsOnClick defaults to true when nothing is stored, unlike the other flags, which
        // default to false.
        binding.checkBoxB.isChecked = Prefs.getBoolean(PrefKeys.settingsOnClick, true)
        binding.checkBoxB.jumpDrawablesToCurrentState()
        binding.checkBoxB.setOnCheckedChangeListener { _, checked ->
            Prefs.putBoolean(PrefKeys.settingsOnClick, checked)
        }
        //end second option check

        //third option check
        binding.checkBoxC.isChecked = Prefs.getBoolean(PrefKeys.upcomingEventsOnly, false)
        binding.checkBoxC.jumpDrawablesToCurrentState()
        binding.checkBoxC.setOnCheckedChangeListener { _, checked ->
            Prefs.putBoolean(PrefKeys.upcomingEventsOnly, checked)
        }
        //end third option check

        // both open the color picker
        val onClick: (View) -> Unit = {
            openColorPicker()
        }
        binding.actionButton.setOnClickListener(onClick)
        binding.calendarView.setOnClickListener(onClick)



        //opacity slider
        val currentOpacity=ThemeColors.hexToPercentOrZero(Prefs.getString (PrefKeys.eventColorAlpha, ""))
        // The stored alpha hex is converted to a percent, so the slider and its label both show a
        // percentage.
        binding.volumeSeek.progress = currentOpacity
        binding.textView1.text =
            getString(Strings.opacityPercent, currentOpacity)

        // Key presses move the slider 5 at a time, for example 40 to 45.
        binding.volumeSeek.keyProgressIncrement = 5
        binding.volumeSeek.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The label and the stored alpha change only when a drag ends, because
                // onProgressChanged is empty. While dragging, the label keeps the old value.
                val chosenOpacity = binding.volumeSeek.progress
                binding.textView1.text =
                    getString(Strings.opacityPercent, chosenOpacity)
                val hex = ThemeColors.percentToHex(chosenOpacity)
                Prefs.putString(PrefKeys.eventColorAlpha, hex)
            }

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
        })
        //end opacity slider
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // requestCode is not checked, and only the first result counts. An empty result, as when
        // the request is cancelled, disables the options.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            enableOptions() else disableOptions()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cardColor = ThemeColors.getEventColor(false)
        // The circle is painted before setupViews, so it shows the stored colour even while the
        // options are disabled.
        binding.calendarView.setCircleColor(cardColor)
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment manager, which takes the
        // returned root.
        binding = AdScreenBinding.inflate(inflater, container, false)
        return binding.root
    }
}
