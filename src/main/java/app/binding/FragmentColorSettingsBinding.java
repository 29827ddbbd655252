/*
 * Binds the fifteen named children of fragment_color_settings, under a ScrollView root, to public
 * final fields. These are three groups (primary, statusBar, text), each with a SeekBar, a value
 * TextView, a ColorCircleView and a label TextView. There are also an info ImageButton and a
 * weekend SwitchCompat with its LinearLayout of options. bind looks them up in declared order and
 * throws on the first one not found, naming it. Only after all fifteen succeed does it build the
 * instance, so no field is ever null. inflate creates the tree first and then delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import com.solnetia.calendar.R;
import ui.ColorCircleView;

public final class FragmentColorSettingsBinding {

    /**
     * Kept private. getRoot returns it typed as ScrollView rather than plain View.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageButton infoButton;

    @NonNull
    public final SeekBar primaryAlphaSeekBar;

    @NonNull
    public final TextView primaryAlphaValue;

    @NonNull
    public final ColorCircleView primaryColorCircle;

    @NonNull
    public final TextView primaryColorLabel;

    @NonNull
    public final SeekBar statusBarAlphaSeekBar;

    @NonNull
    public final TextView statusBarAlphaValue;

    @NonNull
    public final ColorCircleView statusBarColorCircle;

    @NonNull
    public final TextView statusBarColorLabel;

    @NonNull
    public final SeekBar textAlphaSeekBar;

    @NonNull
    public final TextView textAlphaValue;

    @NonNull
    public final ColorCircleView textColorCircle;

    @NonNull
    public final TextView textColorLabel;

    @NonNull
    public final LinearLayout weekendColorOptions;

    @NonNull
    public final SwitchCompat weekendColorSwitch;

    /**
     * The parameter order must match the call in bind. There are six TextViews, three SeekBars and
     * three ColorCircleViews among them, so swapping two of a kind compiles but binds the wrong
     * views.
     */
    private FragmentColorSettingsBinding(@NonNull ScrollView rootView, @NonNull ImageButton infoButton, @NonNull SeekBar primaryAlphaSeekBar, @NonNull TextView primaryAlphaValue, @NonNull ColorCircleView primaryColorCircle, @NonNull TextView primaryColorLabel, @NonNull SeekBar statusBarAlphaSeekBar, @NonNull TextView statusBarAlphaValue, @NonNull ColorCircleView statusBarColorCircle, @NonNull TextView statusBarColorLabel, @NonNull SeekBar textAlphaSeekBar, @NonNull TextView textAlphaValue, @NonNull ColorCircleView textColorCircle, @NonNull TextView textColorLabel, @NonNull LinearLayout weekendColorOptions, @NonNull SwitchCompat weekendColorSwitch) {
        this.rootView = rootView;
        this.infoButton = infoButton;
        this.primaryAlphaSeekBar = primaryAlphaSeekBar;
        this.primaryAlphaValue = primaryAlphaValue;
        this.primaryColorCircle = primaryColorCircle;
        this.primaryColorLabel = primaryColorLabel;
        this.statusBarAlphaSeekBar = statusBarAlphaSeekBar;
        this.statusBarAlphaValue = statusBarAlphaValue;
        this.statusBarColorCircle = statusBarColorCircle;
        this.statusBarColorLabel = statusBarColorLabel;
        this.textAlphaSeekBar = textAlphaSeekBar;
        this.textAlphaValue = textAlphaValue;
        this.textColorCircle = textColorCircle;
        this.textColorLabel = textColorLabel;
        this.weekendColorOptions = weekendColorOptions;
        this.weekendColorSwitch = weekendColorSwitch;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentColorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes from XML are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentColorSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build the root's layout params for that parent type,
        // even though attaching happens, if at all, in the next step.
        View root = inflater.inflate(R.layout.fragment_color_settings, parent, false);
        // parent may be null only when attachToParent is false. Otherwise addView throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentColorSettingsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it identifies the first missing child.
        // For example, if only weekendColorSwitch is absent, fourteen lookups succeed and the
        // message names weekendColorSwitch.
        int id;
        missingId: {
            // findViewById searches the root and all its descendants, so these views need not be
            // direct children of the ScrollView.
            id = R.id.infoButton;
            ImageButton infoButton = rootView.findViewById(id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.primaryAlphaSeekBar;
            SeekBar primaryAlphaSeekBar = rootView.findViewById(id);
            if (primaryAlphaSeekBar == null) {
                break missingId;
            }

            id = R.id.primaryAlphaValue;
            TextView primaryAlphaValue = rootView.findViewById(id);
            if (primaryAlphaValue == null) {
                break missingId;
            }

            id = R.id.primaryColorCircle;
            ColorCircleView primaryColorCircle = rootView.findViewById(id);
            if (primaryColorCircle == null) {
                break missingId;
            }

            id = R.id.primaryColorLabel;
            TextView primaryColorLabel = rootView.findViewById(id);
            if (primaryColorLabel == null) {
                break missingId;
            }

            id = R.id.statusBarAlphaSeekBar;
            SeekBar statusBarAlphaSeekBar = rootView.findViewById(id);
            if (statusBarAlphaSeekBar == null) {
                break missingId;
            }

            id = R.id.statusBarAlphaValue;
            TextView statusBarAlphaValue = rootView.findViewById(id);
            if (statusBarAlphaValue == null) {
                break missingId;
            }

            id = R.id.statusBarColorCircle;
            ColorCircleView statusBarColorCircle = rootView.findViewById(id);
            if (statusBarColorCircle == null) {
                break missingId;
            }

            id = R.id.statusBarColorLabel;
            TextView statusBarColorLabel = rootView.findViewById(id);
            if (statusBarColorLabel == null) {
                break missingId;
            }

            id = R.id.textAlphaSeekBar;
            SeekBar textAlphaSeekBar = rootView.findViewById(id);
            if (textAlphaSeekBar == null) {
                break missingId;
            }

            id = R.id.textAlphaValue;
            TextView textAlphaValue = rootView.findViewById(id);
            if (textAlphaValue == null) {
                break missingId;
            }

            id = R.id.textColorCircle;
            ColorCircleView textColorCircle = rootView.findViewById(id);
            if (textColorCircle == null) {
                break missingId;
            }

            id = R.id.textColorLabel;
            TextView textColorLabel = rootView.findViewById(id);
            if (textColorLabel == null) {
                break missingId;
            }

            id = R.id.weekendColorOptions;
            LinearLayout weekendColorOptions = rootView.findViewById(id);
            if (weekendColorOptions == null) {
                break missingId;
            }

            // This is the last check. A failure here still discards the fourteen views already
            // found, since nothing is stored until the constructor runs.
            id = R.id.weekendColorSwitch;
            SwitchCompat weekendColorSwitch = rootView.findViewById(id);
            if (weekendColorSwitch == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root has another type, instead of the
            // NullPointerException used for missing children.
            return new FragmentColorSettingsBinding((ScrollView) rootView, infoButton, primaryAlphaSeekBar, primaryAlphaValue, primaryColorCircle, primaryColorLabel, statusBarAlphaSeekBar, statusBarAlphaValue, statusBarColorCircle, statusBarColorLabel, textAlphaSeekBar, textAlphaValue, textColorCircle, textColorLabel, weekendColorOptions, weekendColorSwitch);
        }
        // getResourceName turns the int id into a package:id/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
