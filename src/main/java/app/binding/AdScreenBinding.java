/*
 * Binds the ten named children of the ad_screen layout, under a ScrollView root, to public final
 * fields. bind checks them one at a time in a fixed order, from actionButton to volumeSeek, and
 * stops at the first absent one. It then throws a NullPointerException carrying that id's resource
 * name. Otherwise it casts the root and calls the private constructor. Both inflate overloads end
 * in bind, so a caller never sees a partly filled instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solnetia.calendar.R;
import ui.ColorCircleView;

public final class AdScreenBinding {

    /**
     * The very view passed to bind, cast to ScrollView. Callers reach it through getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ColorCircleView calendarView;

    @NonNull
    public final CheckBox checkBoxA;

    @NonNull
    public final CheckBox checkBoxB;

    @NonNull
    public final CheckBox checkBoxC;

    @NonNull
    public final CheckBox enableCheckBox;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final SeekBar volumeSeek;

    /**
     * The arguments are positional. Three CheckBoxes and three TextViews share a type, so swapping
     * two of them still compiles and binds the wrong view.
     */
    private AdScreenBinding(@NonNull ScrollView rootView, @NonNull Button actionButton, @NonNull ColorCircleView calendarView, @NonNull CheckBox checkBoxA, @NonNull CheckBox checkBoxB, @NonNull CheckBox checkBoxC, @NonNull CheckBox enableCheckBox, @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView5, @NonNull SeekBar volumeSeek) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.calendarView = calendarView;
        this.checkBoxA = checkBoxA;
        this.checkBoxB = checkBoxB;
        this.checkBoxC = checkBoxC;
        this.enableCheckBox = enableCheckBox;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView5 = textView5;
        this.volumeSeek = volumeSeek;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AdScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater does not turn the root's layout attributes from XML into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. If attachToParent is true, parent must be non-null,
        // or addView throws before bind runs.
        View root = inflater.inflate(R.layout.ad_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdScreenBinding bind(@NonNull View rootView) {
        int id;
        // Every break skips past the return to the throw below, and id still names the view that
        // was not found.
        missingId: {
            id = R.id.actionButton;
            Button actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.calendarView;
            ColorCircleView calendarView = rootView.findViewById(id);
            if (calendarView == null) {
                break missingId;
            }

            id = R.id.checkBoxA;
            CheckBox checkBoxA = rootView.findViewById(id);
            if (checkBoxA == null) {
                break missingId;
            }

            id = R.id.checkBoxB;
            CheckBox checkBoxB = rootView.findViewById(id);
            if (checkBoxB == null) {
                break missingId;
            }

            id = R.id.checkBoxC;
            CheckBox checkBoxC = rootView.findViewById(id);
            if (checkBoxC == null) {
                break missingId;
            }

            id = R.id.enableCheckBox;
            CheckBox enableCheckBox = rootView.findViewById(id);
            if (enableCheckBox == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = rootView.findViewById(id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = rootView.findViewById(id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.volumeSeek;
            SeekBar volumeSeek = rootView.findViewById(id);
            if (volumeSeek == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed. The cast throws ClassCastException if the
            // root is not a ScrollView.
            return new AdScreenBinding((ScrollView) rootView, actionButton, calendarView, checkBoxA, checkBoxB, checkBoxC, enableCheckBox, textView1, textView2, textView5, volumeSeek);
        }
        // getResourceName turns the int id into the package:id/name form, so a missing volumeSeek
        // is reported by its package-qualified id name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
