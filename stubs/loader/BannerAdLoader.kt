// Stand-in for the ads SDK's banner loader; not the real SDK. It never shows a real ad: a loaded
// "ad" is a plain TextView saying "Ad", sized to the requested ad size.
package loader

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnetia.calendar.helper.ads.AdManager
import com.solnetia.calendar.helper.ads.Result
import s3.d_2
import s3.h_2

class BannerAdLoader {

    /**
     * Must run on the main thread (it creates a view). Fails for an empty size, while ads are
     * turned off (AdManager's ads switch) and while the device has no network.
     */
    fun load(context: Context, size: h_2, request: d_2): Result {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return Result.Failure(IllegalStateException("Banner ads load on the main thread"))
        }
        if (size.getWidth() <= 0 || size.a() <= 0) {
            return Result.Failure(IllegalArgumentException("Invalid ad size $size"))
        }
        if (!AdManager.isAdsEnabled(context)) {
            return Result.Failure(IllegalStateException("Ads are turned off"))
        }
        if (!isOnline(context)) {
            return Result.Failure(IllegalStateException("No network"))
        }
        val metrics = context.resources.displayMetrics
        val view = TextView(context)
        view.text = "Ad"
        view.contentDescription = "Ad"
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.DKGRAY)
        view.setBackgroundColor(Color.LTGRAY)
        view.layoutParams = ViewGroup.LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.getWidth().toFloat(), metrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.a().toFloat(), metrics).toInt()
        )
        return Result.Success(view as View)
    }

    @Suppress("DEPRECATION")
    private fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return try {
            manager.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            // Without ACCESS_NETWORK_STATE the state cannot be read; try to load anyway.
            true
        }
    }
}
