package es.zaltaren.sdk.internal

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has an active network; without a context it counts as offline. */
fun Context?.isConnected(): Boolean {
    val manager = this?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return manager?.activeNetworkInfo?.isConnected == true
}
