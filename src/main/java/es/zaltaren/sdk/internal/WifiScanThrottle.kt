/*
 * Decides whether Wi-Fi scans count as throttled, based on the API level and, from Android 11, the
 * WifiManager setting. ScanThrottleChecker holds the version checks and the state lookup, and
 * shouldThrottle combines them.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build

internal object WifiScanThrottle {

    private val helper: ScanThrottleChecker = ScanThrottleChecker()

    internal enum class ScanThrottleState {
        ACTIVATED,
        DEACTIVATED,
        UNKNOWN
    }

    /**
     * Reduces to: false below API 28; true on API 28; on API 29, true unless enabled; from API 30,
     * true only when WifiManager reports throttling enabled. The enabled flag only matters on API
     * 29.
     */
    @JvmStatic
    @JvmName("shouldThrottle")
    internal fun shouldThrottle(context: Context, enabled: Boolean) =
        !(helper.getThrottleState(context) != ScanThrottleState.ACTIVATED &&
                helper.isApi29OrLater() &&
                (!helper.isApi29OrLater() || enabled)) &&
                (helper.isApi28OrLater() && helper.getThrottleState(context) != ScanThrottleState.DEACTIVATED)

    class ScanThrottleChecker {

        fun getThrottleState(context: Context): ScanThrottleState = when {
            !isApi28OrLater() -> ScanThrottleState.DEACTIVATED
            isApi28OrLater() && !isApi29OrLater() -> ScanThrottleState.ACTIVATED
            // Covers API 30 and up, so API 29 falls through to UNKNOWN.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> (context.applicationContext.getSystemService(
                Context.WIFI_SERVICE
            ) as WifiManager).run {
                if (isScanThrottleEnabled) {
                    ScanThrottleState.ACTIVATED
                } else {
                    ScanThrottleState.DEACTIVATED
                }
            }
            else -> ScanThrottleState.UNKNOWN
        }

        fun isApi29OrLater(): Boolean {
            // Greater than P is the same as Q (29) or later.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        }

        fun isApi28OrLater(): Boolean {
            @Suppress("KotlinConstantConditions")
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        }
    }
}
