// Stand-in for the ads library's shimmer ad container (the base view that loads an ad and shows
// it); not the real library. It shows no shimmer, only the loaded view.
package shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import s3.d_2

abstract class ShimmerAdView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {

    private var loadJob: Job? = null
    private var loadStarted = false

    /** Minimum height in px, applied on every layout. */
    open fun getMinHeight(): Int = 0

    /** The ad to show, or null for none. */
    abstract suspend fun loadAdView(request: d_2?): View?

    /**
     * Loads on the main thread and shows the result as the only child; when there is no ad,
     * nothing is shown (the view's own visibility is left alone, as loadAdView reads it).
     */
    fun reloadAd() {
        loadStarted = true
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            val ad = loadAdView(null)
            if (!isActive) return@launch
            removeAllViews()
            if (ad != null) {
                (ad.parent as? ViewGroup)?.removeView(ad)
                val params = ad.layoutParams
                addView(
                    ad,
                    LayoutParams(
                        params?.width ?: LayoutParams.WRAP_CONTENT,
                        params?.height ?: LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val minHeight = getMinHeight()
        if (minimumHeight != minHeight) {
            minimumHeight = minHeight
        }
        // The first load waits for the first layout, so the width is known.
        if (!loadStarted) {
            reloadAd()
        }
    }

    override fun onDetachedFromWindow() {
        val job = loadJob
        if (job != null && job.isActive) {
            job.cancel()
            // The load did not finish: load again when laid out next time.
            loadStarted = false
        }
        loadJob = null
        super.onDetachedFromWindow()
    }
}
