/*
 * Gives typed access to the main_screen layout. Thirty views are found by id under a ScrollView
 * root, and the root itself is exposed a second time as rootScroll. bind checks the ids in a fixed
 * sequence and throws a NullPointerException naming the first one it cannot find. Only when all
 * thirty succeed does it pass them, with the root, to the private constructor. inflate builds the
 * tree, optionally attaches it, then calls bind. No field changes after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.solnetia.calendar.R;

public final class MainScreenBinding {

    /**
     * The same object as rootScroll. It is kept private and reached through getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final FrameLayout bottomCard;

    /**
     * Typed as plain View, so any view class may carry this id without a cast failing.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final CheckBox enableCheckBox;

    /**
     * gridView and listView are both RecyclerViews. bind only finds them and sets nothing on them.
     */
    @NonNull
    public final RecyclerView gridView;

    /**
     * The nineteen numbered fields are ordered as text, so inputField10 to inputField19 sit
     * between inputField1 and inputField2. They are typed TextView, so an EditText in the layout
     * also fits.
     */
    @NonNull
    public final TextView inputField1;

    @NonNull
    public final TextView inputField10;

    @NonNull
    public final TextView inputField11;

    @NonNull
    public final TextView inputField12;

    @NonNull
    public final TextView inputField13;

    @NonNull
    public final TextView inputField14;

    @NonNull
    public final TextView inputField15;

    @NonNull
    public final TextView inputField16;

    @NonNull
    public final TextView inputField17;

    @NonNull
    public final TextView inputField18;

    @NonNull
    public final TextView inputField19;

    @NonNull
    public final TextView inputField2;

    @NonNull
    public final TextView inputField3;

    @NonNull
    public final TextView inputField4;

    @NonNull
    public final TextView inputField5;

    @NonNull
    public final TextView inputField6;

    @NonNull
    public final TextView inputField7;

    @NonNull
    public final TextView inputField8;

    @NonNull
    public final TextView inputField9;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final CheckBox optionCheckBox;

    /**
     * Never looked up: it is the root view cast to ScrollView, so rootScroll and getRoot() return
     * the same object.
     */
    @NonNull
    public final ScrollView rootScroll;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final FrameLayout topCard;

    @NonNull
    public final TextView valueText2;

    @NonNull
    public final TextView valueText3;

    @NonNull
    public final SeekBar volumeSeek;

    /**
     * Thirty-two positional parameters. Twenty-two are TextViews, and two each are CheckBoxes,
     * FrameLayouts and RecyclerViews, so swapping two of a kind compiles but binds the wrong
     * views.
     */
    private MainScreenBinding(@NonNull ScrollView rootView, @NonNull FrameLayout bottomCard, @NonNull View divider, @NonNull CheckBox enableCheckBox, @NonNull RecyclerView gridView, @NonNull TextView inputField1, @NonNull TextView inputField10, @NonNull TextView inputField11, @NonNull TextView inputField12, @NonNull TextView inputField13, @NonNull TextView inputField14, @NonNull TextView inputField15, @NonNull TextView inputField16, @NonNull TextView inputField17, @NonNull TextView inputField18, @NonNull TextView inputField19, @NonNull TextView inputField2, @NonNull TextView inputField3, @NonNull TextView inputField4, @NonNull TextView inputField5, @NonNull TextView inputField6, @NonNull TextView inputField7, @NonNull TextView inputField8, @NonNull TextView inputField9, @NonNull RecyclerView listView, @NonNull CheckBox optionCheckBox, @NonNull ScrollView rootScroll, @NonNull TextView summaryText, @NonNull FrameLayout topCard, @NonNull TextView valueText2, @NonNull TextView valueText3, @NonNull SeekBar volumeSeek) {
        this.rootView = rootView;
        this.bottomCard = bottomCard;
        this.divider = divider;
        this.enableCheckBox = enableCheckBox;
        this.gridView = gridView;
        this.inputField1 = inputField1;
        this.inputField10 = inputField10;
        this.inputField11 = inputField11;
        this.inputField12 = inputField12;
        this.inputField13 = inputField13;
        this.inputField14 = inputField14;
        this.inputField15 = inputField15;
        this.inputField16 = inputField16;
        this.inputField17 = inputField17;
        this.inputField18 = inputField18;
        this.inputField19 = inputField19;
        this.inputField2 = inputField2;
        this.inputField3 = inputField3;
        this.inputField4 = inputField4;
        this.inputField5 = inputField5;
        this.inputField6 = inputField6;
        this.inputField7 = inputField7;
        this.inputField8 = inputField8;
        this.inputField9 = inputField9;
        this.listView = listView;
        this.optionCheckBox = optionCheckBox;
        this.rootScroll = rootScroll;
        this.summaryText = summaryText;
        this.topCard = topCard;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.volumeSeek = volumeSeek;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout attributes are not applied as layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attachToParent is true, so attaching is a separate
        // addView. That step needs a non-null parent.
        View root = inflater.inflate(R.layout.main_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child throws while the root is already in the
        // parent.
        return bind(root);
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it holds the id that failed.
        int id;
        // Any break leaves the block past the return, so besides returning, the only way out is
        // the throw below.
        missingId: {
            id = R.id.bottomCard;
            FrameLayout bottomCard = rootView.findViewById(id);
            if (bottomCard == null) {
                break missingId;
            }

            id = R.id.divider;
            // findViewById searches the whole subtree, including the root, and returns the first
            // match. If an id is repeated, the first view found is the one bound.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.enableCheckBox;
            CheckBox enableCheckBox = rootView.findViewById(id);
            if (enableCheckBox == null) {
                break missingId;
            }

            id = R.id.gridView;
            RecyclerView gridView = rootView.findViewById(id);
            if (gridView == null) {
                break missingId;
            }

            id = R.id.inputField1;
            TextView inputField1 = rootView.findViewById(id);
            if (inputField1 == null) {
                break missingId;
            }

            id = R.id.inputField10;
            TextView inputField10 = rootView.findViewById(id);
            if (inputField10 == null) {
                break missingId;
            }

            id = R.id.inputField11;
            TextView inputField11 = rootView.findViewById(id);
            if (inputField11 == null) {
                break missingId;
            }

            id = R.id.inputField12;
            TextView inputField12 = rootView.findViewById(id);
            if (inputField12 == null) {
                break missingId;
            }

            id = R.id.inputField13;
            TextView inputField13 = rootView.findViewById(id);
            if (inputField13 == null) {
                break missingId;
            }

            id = R.id.inputField14;
            TextView inputField14 = rootView.findViewById(id);
            if (inputField14 == null) {
                break missingId;
            }

            id = R.id.inputField15;
            TextView inputField15 = rootView.findViewById(id);
            if (inputField15 == null) {
                break missingId;
            }

            id = R.id.inputField16;
            TextView inputField16 = rootView.findViewById(id);
            if (inputField16 == null) {
                break missingId;
            }

            id = R.id.inputField17;
            TextView inputField17 = rootView.findViewById(id);
            if (inputField17 == null) {
                break missingId;
            }

            id = R.id.inputField18;
            TextView inputField18 = rootView.findViewById(id);
            if (inputField18 == null) {
                break missingId;
            }

            id = R.id.inputField19;
            TextView inputField19 = rootView.findViewById(id);
            if (inputField19 == null) {
                break missingId;
            }

            id = R.id.inputField2;
            TextView inputField2 = rootView.findViewById(id);
            if (inputField2 == null) {
                break missingId;
            }

            id = R.id.inputField3;
            TextView inputField3 = rootView.findViewById(id);
            if (inputField3 == null) {
                break missingId;
            }

            id = R.id.inputField4;
            TextView inputField4 = rootView.findViewById(id);
            if (inputField4 == null) {
                break missingId;
            }

            id = R.id.inputField5;
            TextView inputField5 = rootView.findViewById(id);
            if (inputField5 == null) {
                break missingId;
            }

            id = R.id.inputField6;
            TextView inputField6 = rootView.findViewById(id);
            if (inputField6 == null) {
                break missingId;
            }

            id = R.id.inputField7;
            TextView inputField7 = rootView.findViewById(id);
            if (inputField7 == null) {
                break missingId;
            }

            id = R.id.inputField8;
            TextView inputField8 = rootView.findViewById(id);
            if (inputField8 == null) {
                break missingId;
            }

            id = R.id.inputField9;
            TextView inputField9 = rootView.findViewById(id);
            if (inputField9 == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.optionCheckBox;
            CheckBox optionCheckBox = rootView.findViewById(id);
            if (optionCheckBox == null) {
                break missingId;
            }

            id = R.id.summaryText;
            TextView summaryText = rootView.findViewById(id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.topCard;
            FrameLayout topCard = rootView.findViewById(id);
            if (topCard == null) {
                break missingId;
            }

            id = R.id.valueText2;
            TextView valueText2 = rootView.findViewById(id);
            if (valueText2 == null) {
                break missingId;
            }

            id = R.id.valueText3;
            TextView valueText3 = rootView.findViewById(id);
            if (valueText3 == null) {
                break missingId;
            }

            id = R.id.volumeSeek;
            SeekBar volumeSeek = rootView.findViewById(id);
            if (volumeSeek == null) {
                break missingId;
            }

            // Runs only after all thirty lookups succeed. The cast throws ClassCastException if
            // the root is not a ScrollView.
            ScrollView rootScroll = (ScrollView) rootView;

            // rootView and rootScroll receive the same object.
            return new MainScreenBinding((ScrollView) rootView, bottomCard, divider, enableCheckBox, gridView, inputField1, inputField10, inputField11, inputField12, inputField13, inputField14, inputField15, inputField16, inputField17, inputField18, inputField19, inputField2, inputField3, inputField4, inputField5, inputField6, inputField7, inputField8, inputField9, listView, optionCheckBox, rootScroll, summaryText, topCard, valueText2, valueText3, volumeSeek);
        }
        // Builds the message from the resource name, for example package:id/inputField7 when
        // inputField7 was the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
