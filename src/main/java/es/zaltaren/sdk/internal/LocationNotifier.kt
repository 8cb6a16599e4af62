package es.zaltaren.sdk.internal

import android.app.Notification
import org.altbeacon.beacon.BeaconParser

/**
 * Declares the contract for a component driven by a notification and by flags for positioning,
 * device scanning and Wi-Fi virtual-MAC support. Registered listeners receive Wi-Fi results
 * through onEvent and BLE results through onStatus, and each listener can be given its own filter
 * and check option.
 */
internal interface LocationNotifier {

    fun updateNotification(
        updatedNotification: Notification,
        positioningRequested: Boolean,
        scanDevices: Boolean,
        isWifiVirtualMacSupportEnabled: Boolean
    )
    fun addListener(listener: ResultListener)
    fun removeListener(listener: ResultListener)
    fun setFilter(
        listener: ResultListener,
        filter: FilterOption
    )
    fun setCheck(
        listener: ResultListener,
        check: CheckOption
    )

    fun stop()

    /**
     * Sealed, so a when over these options can be exhaustive without an else branch.
     */
    sealed class FilterOption {
        object FilterNone : FilterOption()
        data class FilterCustomLayouts(
            val customLayouts: List<BeaconParser>
        ) : FilterOption()
    }

    sealed class CheckOption {
        object CheckNone : CheckOption()
        data class CheckWifiVirtualMacSupport(val isWifiVirtualMacSupportEnabled: Boolean) :
            CheckOption()
    }

    interface ResultListener {

        fun onEvent(event: WifiScanResult)
        fun onStatus(status: BleScanResult)
    }
}
