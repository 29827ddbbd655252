// Stand-in for the ads SDK's ads manager (remote config and preloaded ads); not the real SDK.
package manager

import android.view.View
import java.util.concurrent.ConcurrentHashMap

class AdsManager private constructor() {
    private val configManager = ConfigManager()
    private val preloadManager = PreloadManager()

    fun getConfigManager(): ConfigManager = configManager

    fun getPreloadManager(): PreloadManager = preloadManager

    companion object {
        private val instance = AdsManager()

        @JvmStatic
        fun getInstance(): AdsManager = instance
    }
}

class ConfigManager {
    private val remoteConfig = RemoteConfig()

    fun getRemoteConfig(): RemoteConfig = remoteConfig
}

/**
 * Key/value store of the remote config; nothing is fetched, values are only what is set here.
 */
class RemoteConfig {
    private val values = ConcurrentHashMap<String, Int>()

    fun getInt(key: String, defaultValue: Int): Int = values[key] ?: defaultValue

    fun setInt(key: String, value: Int) {
        values[key] = value
    }

    fun remove(key: String) {
        values.remove(key)
    }
}

/**
 * Holds at most one preloaded medium rectangle; handing it out takes it, as a view can be shown
 * in one place only.
 */
class PreloadManager {
    private var mediumRectangleAd: View? = null

    @Synchronized
    fun getMediumRectangleAd(): View? {
        val ad = mediumRectangleAd
        mediumRectangleAd = null
        return ad
    }

    @Synchronized
    fun setMediumRectangleAd(ad: View?) {
        mediumRectangleAd = ad
    }
}
