/*
 * Banner ad view built on ShimmerAdView that picks its ad size from a layout attribute and loads
 * the ad through BannerAdLoader. loadAdView returns null when the remote config int "epp" equals 1
 * or the view is GONE, and otherwise routes by bannerSize. getMinHeight and the adaptive path both
 * size the ad from the view's current width.
 */
package com.solnetia.calendar.helper.ads.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.view.ViewCompat
import com.solnetia.calendar.helper.ads.Result
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loader.BannerAdLoader
import manager.AdsManager
import res.R
import s3.d_2
import s3.h_2
import shimmer.ShimmerAdView
import sizing.AdaptiveAdSize

class ShimmerBannerAdView : ShimmerAdView {
  enum class AdSize {
    BANNER,
    FULL_BANNER,
    LARGE_BANNER,
    LEADERBOARD,
    MEDIUM_RECTANGLE,
    WIDE_SKYSCRAPER,
    FLUID,
    ADAPTIVE,
    ADAPTIVE_ANCHORED
  }

  /**
   * Reloads only once the view is laid out, so the assignment made in the constructor does not
   * trigger a load before the view has a width.
   */
  var bannerSize: AdSize = AdSize.BANNER
    set(value) {
      field = value
      if (ViewCompat.isLaidOut(this)) {
        reloadAd()
      }
    }

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    val a = context.obtainStyledAttributes(
      attrs,
      R.styleable.ShimmerBannerAdView
    )
    // Falls back to ADAPTIVE_ANCHORED when the attribute is absent; a stored value outside the
    // enum's ordinals would throw an index error.
    bannerSize = AdSize.values()[a.getInt(
      R.styleable.ShimmerBannerAdView_bannerSize,
      AdSize.ADAPTIVE_ANCHORED.ordinal
    )]
    a.recycle()
  }

  override fun getMinHeight(): Int {
    // Converts the pixel width to dp, rounded; for example, 1080 px at density 2.75 gives 393 dp.
    val adSize = (width / resources.displayMetrics.density).roundToInt()
    val size = AdaptiveAdSize.getAnchoredSize(context, adSize)
    // Converts the anchored height from dp back to pixels, truncating any fraction.
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      size.a().toFloat(),
      resources.displayMetrics
    ).toInt()
  }

  override suspend fun loadAdView(request: d_2?): View? {
    val calendarAds = AdsManager
    if (calendarAds.getInstance().getConfigManager().getRemoteConfig()
        .getInt("epp", 0) == 1
    ) {
      return null
    }

    if (visibility == GONE) {
      return null
    }

    return when (bannerSize) {
      AdSize.ADAPTIVE_ANCHORED -> createAdaptiveAdView(request)
      // Reuses a preloaded medium rectangle when one is available, otherwise loads a new one.
      AdSize.MEDIUM_RECTANGLE -> calendarAds.getInstance().getPreloadManager().getMediumRectangleAd()
        ?: createFixedAdView(request, h_2.m)
      else -> createFixedAdView(request, h_2.i)
    }
  }

  private suspend fun createAdaptiveAdView(request: d_2?): View? {
    val adSize =
      (width / resources.displayMetrics.density).roundToInt()
    val size = AdaptiveAdSize.getAnchoredSize(context, adSize)
    // Any thrown exception becomes a Failure, so every non-success result yields a null view
    // instead of propagating.
    return when (val result = try {
      withContext(Dispatchers.Main) {
        BannerAdLoader().load(context, size, request ?: object : d_2() {})
      }
    } catch (e: Exception) {
      Result.Failure(e)
    }) {
      is Result.Success -> result.value as View?
      else -> null
    }
  }

  private suspend fun createFixedAdView(request: d_2?, size: h_2): View? {
    return when (val result = try {
      withContext(Dispatchers.Main) {
        BannerAdLoader().load(context, size, request ?: object : d_2() {})
      }
    } catch (e: Exception) {
      Result.Failure(e)
    }) {
      is Result.Success -> result.value as View?
      else -> null
    }
  }
}
