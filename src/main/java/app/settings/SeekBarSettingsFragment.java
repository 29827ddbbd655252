/*
 * Shows four seek bars for day size, scale-up, month name size and month name position, and saves
 * each one to Prefs when the user releases it. onCreateView inflates the binding and may hide the
 * image-font option. onViewCreated then fills the bars through updateSeekBars and attaches one
 * listener per bar. Three bars hold an index that a ThemeColors method converts before it is
 * saved. The scale-up bar saves a percent snapped down to tens and moves its own maximum to the
 * hundred above that value.
 */
package app.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.binding.SeekBarSettingsBinding;
import app.consent.PrefKeys;
import app.consent.Prefs;
import app.consent.ThemeColors;

import res.DebugLog;

public final class SeekBarSettingsFragment extends Fragment {

    /**
     * Assigned in onCreateView; updateSeekBars and every listener reach the bars only through it.
     */
    private SeekBarSettingsBinding binding;

    /**
     * Called from onViewCreated before any listener is attached, so these setProgress calls write
     * nothing back to Prefs.
     */
    private void updateSeekBars() {

        final int daySizeIndex = ThemeColors.getCurrentDaySizeIndex();
        binding.daySizeSeekBar.setProgress(daySizeIndex);

        // Stored manual scale-up
        final int scaleUp =
                Prefs.getInt(
                        PrefKeys.manualScaleUp,
                        0 // default
                );

        // Max
        final int maxPercent = (scaleUp / 100) * 100 + 100;
        // The max is set before the progress because a SeekBar clamps progress to its current max:
        // with a stored 250 and the max still at 100, the bar would sit at 100. The max is the
        // next hundred up, so 250 gives 200 + 100 = 300 and 100 gives 200.
        binding.scaleUpSeekBar.setMax(maxPercent);
        final String newText = "+" + Integer.toString(maxPercent) + "%";
        binding.scaleUpMaxText.setText(newText);

        // Set progress as percent
        binding.scaleUpSeekBar.setProgress(scaleUp);
        binding.scaleUpText.setText("+" + scaleUp + "%");

        // Month name size
        final int titleSizeIndex = ThemeColors.getMonthTitleSizeIndex();
        binding.dimSeekBar.setProgress(titleSizeIndex);

        // Month name position
        final int titleOffsetIndex = ThemeColors.getMonthTitleOffsetIndex();
        binding.angleSeekBar.setProgress(titleOffsetIndex);

    }

    @Override
    public void onViewCreated (
            final View view,
            final Bundle savedInstanceState
    ) {
        // Initialize seekbar states
        updateSeekBars();

        // Day size scale
        binding.daySizeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    final SeekBar seekBar,
                    final int progress,
                    final boolean fromUser
            ) {
            }

            @Override
            public void onStartTrackingTouch (
                    final SeekBar seekBar
            ) {
            }

            @Override
            public void onStopTrackingTouch (
                    final SeekBar seekBar
            ) {
                // Nothing is saved while dragging because onProgressChanged is empty; on release
                // the index is converted by ThemeColors.currentDaySizeFromIndex and the result is
                // stored.
                final int daySizeIndex = binding.daySizeSeekBar.getProgress();
                final int currentDaySize =
                        ThemeColors.currentDaySizeFromIndex(
                                daySizeIndex
                        );
                Prefs.putInt(
                        PrefKeys.currentDaySize,
                        currentDaySize
                );
            }
        }
        );

        // Manual scale-up, in steps of ten percent
        binding.scaleUpSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged (
                    final SeekBar seekBar,
                    int progress,
                    final boolean fromUser
            ) {
                // Integer division followed by multiplication snaps down to tens: 47 / 10 = 4, and
                // 4 * 10 = 40. Only the label is snapped here; the bar keeps 47 until release.
                progress /= 10;
                progress *= 10;
                final String newProgress = "+" + progress + "%";
                binding.scaleUpText.setText(newProgress);
            }

            @Override
            public void onStartTrackingTouch (
                    final SeekBar seekBar
            ) {
            }

            @Override
            public void onStopTrackingTouch (
                    final SeekBar seekBar
            ) {
                // The released value is snapped the same way, so the label, the stored pref and
                // the thumb all get one value; for example, 99 becomes 90.
                int progress = binding.scaleUpSeekBar.getProgress();
                progress /= 10;
                progress *= 10;

                final String newProgress = "+" + progress + "%";
                binding.scaleUpText.setText(newProgress);

                // Change and save scale-up state
                Prefs.putInt(
                        PrefKeys.manualScaleUp,
                        progress
                );

                binding.scaleUpSeekBar.setProgress(progress);

                // progress is reassigned above, so it is not effectively final and the lambda
                // cannot capture it, but this copy can be captured.
                final int savedProgress = progress;
                // The fragment is passed in because updateMaxLabel is static and has no outer
                // instance through which to reach binding.
                DebugLog.post(1, () -> updateMaxLabel(savedProgress, SeekBarSettingsFragment.this));
            }

            // Raises the maximum to the next hundred above the chosen value
            private static void updateMaxLabel(int progress, SeekBarSettingsFragment fragment) {
                // The max follows the saved value in both directions: saving 100 under a max of
                // 100 gives 200, so the range grows by a hundred, while saving 40 under a max of
                // 300 gives 100.
                final int maxPercent = (progress / 100) * 100 + 100;
                fragment.binding.scaleUpSeekBar.setMax(maxPercent);
                final String newText = "+" + maxPercent + "%";
                fragment.binding.scaleUpMaxText.setText(newText);
            }
        }
        );

        // Month name size
        binding.dimSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            final SeekBar seekBar,
                            final int progress,
                            final boolean fromUser
                    ) {
                    }

                    @Override
                    public void onStartTrackingTouch (
                            final SeekBar seekBar
                    ) {
                    }

                    @Override
                    public void onStopTrackingTouch (
                            final SeekBar seekBar
                    ) {
                        // The month name size is stored under PrefKeys.largestLetterSize, so
                        // readers of the size must use that key.
                        final int titleSizeIndex = binding.dimSeekBar.getProgress();
                        // As with day size, only the released index is used, and
                        // monthTitleSizeFromIndex converts it before it is saved.
                        final int titleSize =
                                ThemeColors.monthTitleSizeFromIndex(
                                        titleSizeIndex
                                );

                        // Save month name size
                        Prefs.putInt(
                                PrefKeys.largestLetterSize,
                                titleSize
                        );
                    }
                }
        );

        // Month name position bar: saves the converted offset under PrefKeys.position.
        binding.angleSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    final SeekBar seekBar,
                    final int progress,
                    final boolean fromUser
            ) {
            }

            @Override
            public void onStartTrackingTouch (
                    final SeekBar seekBar
            ) {
            }

            @Override
            public void onStopTrackingTouch(
                    final SeekBar seekBar
            ) {
                final int titleOffsetIndex = binding.angleSeekBar.getProgress();
                final int titleOffset =
                        ThemeColors.monthTitleOffsetFromIndex(
                                titleOffsetIndex
                        );

                // Save month name position
                Prefs.putInt(
                        PrefKeys.position,
                        titleOffset
                );
            }
        }
        );
    }

    @Override
    public View onCreateView (
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // attachToParent is false because the fragment framework adds the returned root to
        // container itself.
        binding = SeekBarSettingsBinding.inflate(
                inflater,
                container,
                false
        );

        // Hide the option on newer systems unless image fonts are forced
        if (Build.VERSION.SDK_INT >= ThemeColors.minSdkVersion) {
            // Below ThemeColors.minSdkVersion the option always stays visible; at or above it, the
            // option stays only if forceImageFonts is true, and that pref defaults to false.
            final boolean forceImageFonts =
                    Prefs.getBoolean(
                            PrefKeys.forceImageFonts,
                            false // default
                    );
            if (!forceImageFonts) {
                binding.imageFontsOption.setVisibility(View.GONE);
            }
        }

        return binding.getRoot();
    }
}
