/*
 * Binds the seven named children of seek_bar_settings (four SeekBars, two TextViews and a
 * LinearLayout) under a ScrollView root. bind looks each one up in declared order and throws a
 * NullPointerException naming the first one missing. Otherwise it builds the instance with every
 * field set. inflate builds the tree and always goes through bind, so no field is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solnetia.calendar.R;

public final class SeekBarSettingsBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final SeekBar angleSeekBar;

    @NonNull
    public final SeekBar daySizeSeekBar;

    @NonNull
    public final SeekBar dimSeekBar;

    @NonNull
    public final LinearLayout imageFontsOption;

    @NonNull
    public final TextView scaleUpMaxText;

    @NonNull
    public final SeekBar scaleUpSeekBar;

    @NonNull
    public final TextView scaleUpText;

    /**
     * Four SeekBars and two TextViews are passed by position. Swapping two of a kind compiles but
     * binds the wrong views.
     */
    private SeekBarSettingsBinding(@NonNull ScrollView rootView, @NonNull SeekBar angleSeekBar, @NonNull SeekBar daySizeSeekBar, @NonNull SeekBar dimSeekBar, @NonNull LinearLayout imageFontsOption, @NonNull TextView scaleUpMaxText, @NonNull SeekBar scaleUpSeekBar, @NonNull TextView scaleUpText) {
        this.rootView = rootView;
        this.angleSeekBar = angleSeekBar;
        this.daySizeSeekBar = daySizeSeekBar;
        this.dimSeekBar = dimSeekBar;
        this.imageFontsOption = imageFontsOption;
        this.scaleUpMaxText = scaleUpMaxText;
        this.scaleUpSeekBar = scaleUpSeekBar;
        this.scaleUpText = scaleUpText;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SeekBarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root's XML layout attributes are not turned into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SeekBarSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the root's XML layout params apply. Attaching happens only in the
        // next step, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.seek_bar_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SeekBarSettingsBinding bind(@NonNull View rootView) {
        // Set before each lookup so the throw below names the first id not found. For example, if
        // only scaleUpText is missing, six lookups succeed and the message names scaleUpText.
        int id;
        missingId: {
            // findViewById searches the whole subtree under the root, so these views may be nested
            // at any depth.
            id = R.id.angleSeekBar;
            SeekBar angleSeekBar = rootView.findViewById(id);
            if (angleSeekBar == null) {
                break missingId;
            }

            id = R.id.daySizeSeekBar;
            SeekBar daySizeSeekBar = rootView.findViewById(id);
            if (daySizeSeekBar == null) {
                break missingId;
            }

            id = R.id.dimSeekBar;
            SeekBar dimSeekBar = rootView.findViewById(id);
            if (dimSeekBar == null) {
                break missingId;
            }

            id = R.id.imageFontsOption;
            LinearLayout imageFontsOption = rootView.findViewById(id);
            if (imageFontsOption == null) {
                break missingId;
            }

            id = R.id.scaleUpMaxText;
            TextView scaleUpMaxText = rootView.findViewById(id);
            if (scaleUpMaxText == null) {
                break missingId;
            }

            id = R.id.scaleUpSeekBar;
            SeekBar scaleUpSeekBar = rootView.findViewById(id);
            if (scaleUpSeekBar == null) {
                break missingId;
            }

            id = R.id.scaleUpText;
            TextView scaleUpText = rootView.findViewById(id);
            if (scaleUpText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ScrollView, instead of the
            // NullPointerException used for missing children.
            return new SeekBarSettingsBinding((ScrollView) rootView, angleSeekBar, daySizeSeekBar, dimSeekBar, imageFontsOption, scaleUpMaxText, scaleUpSeekBar, scaleUpText);
        }
        // getResourceName turns the int id into package:id/name text for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
