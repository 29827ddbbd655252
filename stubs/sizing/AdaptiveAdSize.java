// Stand-in for the ads SDK's anchored adaptive banner size; not the real SDK.
package sizing;

import android.content.Context;

import s3.h_2;

public final class AdaptiveAdSize {
    private static final int MIN_HEIGHT_DP = 50;
    private static final int MAX_HEIGHT_DP = 90;

    private AdaptiveAdSize() {}

    /**
     * A banner as wide as widthDp whose height is about 15% of the width, kept between 50 and
     * 90 dp and, when the screen height is known, to at most 15% of it (never under 50 dp).
     */
    public static h_2 getAnchoredSize(Context context, int widthDp) {
        int width = Math.max(widthDp, 0);
        int height = Math.round(width * 0.15f);
        int screenHeightDp = context.getResources().getConfiguration().screenHeightDp;
        if (screenHeightDp > 0) {
            height = Math.min(height, Math.round(screenHeightDp * 0.15f));
        }
        height = Math.max(MIN_HEIGHT_DP, Math.min(MAX_HEIGHT_DP, height));
        return new h_2(width, height);
    }
}
