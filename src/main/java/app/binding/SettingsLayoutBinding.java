/*
 * Holds typed references to the views of the settings_layout layout: a ScrollView root with
 * fourteen required child views. The inflate overloads inflate the layout, optionally add it to a
 * parent, and pass the root to bind, which is the only place an instance is built. bind looks each
 * id up in a fixed order and stops at the first one not found, throwing a NullPointerException
 * that names that id's resource name; otherwise it hands every view to the private constructor.
 * Callers then read the public final fields and getRoot, and there is no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import com.solnetia.calendar.R;
import ui.ColorCircleView;

public final class SettingsLayoutBinding {

    /**
     * Kept private and reached through getRoot; it is the same view that was passed to bind, cast
     * to ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final SeekBar accentAlphaSeekBar;

    @NonNull
    public final TextView accentAlphaText;

    @NonNull
    public final ColorCircleView accentColorCircle;

    @NonNull
    public final TextView accentColorLabel;

    @NonNull
    public final SeekBar backgroundAlphaSeekBar;

    @NonNull
    public final TextView backgroundAlphaText;

    @NonNull
    public final ColorCircleView backgroundColorCircle;

    @NonNull
    public final TextView backgroundColorLabel;

    @NonNull
    public final Spinner effectsSpinner;

    @NonNull
    public final RadioGroup firstDayRadioGroup;

    @NonNull
    public final ImageButton infoButton;

    @NonNull
    public final SwitchCompat transitionColorSwitch;

    @NonNull
    public final TextView transitionColorTodayLabel;

    @NonNull
    public final SwitchCompat transitionColorTodaySwitch;

    private SettingsLayoutBinding(@NonNull ScrollView rootView, @NonNull SeekBar accentAlphaSeekBar, @NonNull TextView accentAlphaText, @NonNull ColorCircleView accentColorCircle, @NonNull TextView accentColorLabel, @NonNull SeekBar backgroundAlphaSeekBar, @NonNull TextView backgroundAlphaText, @NonNull ColorCircleView backgroundColorCircle, @NonNull TextView backgroundColorLabel, @NonNull Spinner effectsSpinner, @NonNull RadioGroup firstDayRadioGroup, @NonNull ImageButton infoButton, @NonNull SwitchCompat transitionColorSwitch, @NonNull TextView transitionColorTodayLabel, @NonNull SwitchCompat transitionColorTodaySwitch) {
        this.rootView = rootView;
        this.accentAlphaSeekBar = accentAlphaSeekBar;
        this.accentAlphaText = accentAlphaText;
        this.accentColorCircle = accentColorCircle;
        this.accentColorLabel = accentColorLabel;
        this.backgroundAlphaSeekBar = backgroundAlphaSeekBar;
        this.backgroundAlphaText = backgroundAlphaText;
        this.backgroundColorCircle = backgroundColorCircle;
        this.backgroundColorLabel = backgroundColorLabel;
        this.effectsSpinner = effectsSpinner;
        this.firstDayRadioGroup = firstDayRadioGroup;
        this.infoButton = infoButton;
        this.transitionColorSwitch = transitionColorSwitch;
        this.transitionColorTodayLabel = transitionColorTodayLabel;
        this.transitionColorTodaySwitch = transitionColorTodaySwitch;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the layout's root layout parameters have nothing to be
     * resolved against, and the caller must attach the root itself.
     */
    @NonNull
    public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so suitable layout parameters are built; attaching is done by
        // hand below, so with attachToParent true the parent must not be null, since addView is
        // called on it.
        View root = inflater.inflate(R.layout.settings_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if it throws, the root stays added to parent.
        return bind(root);
    }

    @NonNull
    public static SettingsLayoutBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; when the block is left early it still names the view that
        // was not found, which the error message uses.
        int id;
        // Each break jumps past the return to the throw below; the lookups run in field order, so
        // with several views missing only the first in this order is reported, e.g. with
        // accentAlphaText and infoButton both absent the message names accentAlphaText.
        missingId: {
            id = R.id.accentAlphaSeekBar;
            SeekBar accentAlphaSeekBar = rootView.findViewById(id);
            if (accentAlphaSeekBar == null) {
                break missingId;
            }

            id = R.id.accentAlphaText;
            TextView accentAlphaText = rootView.findViewById(id);
            if (accentAlphaText == null) {
                break missingId;
            }

            id = R.id.accentColorCircle;
            ColorCircleView accentColorCircle = rootView.findViewById(id);
            if (accentColorCircle == null) {
                break missingId;
            }

            id = R.id.accentColorLabel;
            TextView accentColorLabel = rootView.findViewById(id);
            if (accentColorLabel == null) {
                break missingId;
            }

            id = R.id.backgroundAlphaSeekBar;
            SeekBar backgroundAlphaSeekBar = rootView.findViewById(id);
            if (backgroundAlphaSeekBar == null) {
                break missingId;
            }

            id = R.id.backgroundAlphaText;
            TextView backgroundAlphaText = rootView.findViewById(id);
            if (backgroundAlphaText == null) {
                break missingId;
            }

            id = R.id.backgroundColorCircle;
            ColorCircleView backgroundColorCircle = rootView.findViewById(id);
            if (backgroundColorCircle == null) {
                break missingId;
            }

            id = R.id.backgroundColorLabel;
            TextView backgroundColorLabel = rootView.findViewById(id);
            if (backgroundColorLabel == null) {
                break missingId;
            }

            id = R.id.effectsSpinner;
            Spinner effectsSpinner = rootView.findViewById(id);
            if (effectsSpinner == null) {
                break missingId;
            }

            id = R.id.firstDayRadioGroup;
            RadioGroup firstDayRadioGroup = rootView.findViewById(id);
            if (firstDayRadioGroup == null) {
                break missingId;
            }

            id = R.id.infoButton;
            ImageButton infoButton = rootView.findViewById(id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.transitionColorSwitch;
            SwitchCompat transitionColorSwitch = rootView.findViewById(id);
            if (transitionColorSwitch == null) {
                break missingId;
            }

            id = R.id.transitionColorTodayLabel;
            TextView transitionColorTodayLabel = rootView.findViewById(id);
            if (transitionColorTodayLabel == null) {
                break missingId;
            }

            id = R.id.transitionColorTodaySwitch;
            SwitchCompat transitionColorTodaySwitch = rootView.findViewById(id);
            if (transitionColorTodaySwitch == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException
            // if the view passed in is not a ScrollView, e.g. when bind is called on a child view.
            return new SettingsLayoutBinding((ScrollView) rootView, accentAlphaSeekBar, accentAlphaText, accentColorCircle, accentColorLabel, backgroundAlphaSeekBar, backgroundAlphaText, backgroundColorCircle, backgroundColorLabel, effectsSpinner, firstDayRadioGroup, infoButton, transitionColorSwitch, transitionColorTodayLabel, transitionColorTodaySwitch);
        }
        // Resources.getResourceName gives the full package:type/entry name, so the message
        // identifies the id rather than printing its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
