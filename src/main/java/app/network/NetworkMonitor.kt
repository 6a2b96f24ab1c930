/*
 * Watches for networks with internet capability over Wi-Fi or cellular, refetches the ad config
 * whenever one becomes available, and logs when one is lost. register stores the
 * ConnectivityManager and the callback in fields so that unregister can remove that same callback
 * object, so register runs first. The connection check at registration only logs and starts no
 * fetch itself.
 */
package app.network

import adconfig.AdConfigFetcher
import ad.show.AdManager2
import app.ad.event.AppLogger
import decoder.StringDecoder

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest

// Monitors network availability
object NetworkMonitor {

    @JvmField
    var connectivityManager: ConnectivityManager? = null
    @JvmField
    var networkCallback: ConnectivityManager.NetworkCallback? = null

    // Register network callback
    @JvmStatic
    fun register() {
        val context = AdManager2.application
        connectivityManager =
            context.getSystemService(StringDecoder.decode("", "")) as ConnectivityManager

        // Check initial connection status
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnected && activeNetwork.isAvailable

        if (!isConnected) {
            AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
        }

        // Build network request
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        // Setup callback
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                onNetworkAvailable()
            }

            override fun onLost(network: Network) {
                onNetworkLost()
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                // Capability changes are ignored
            }
        }

        // Register callback
        connectivityManager?.registerNetworkCallback(request, networkCallback!!)
    }

    // Triggered when network becomes available
    @JvmStatic
    fun onNetworkAvailable() {
        AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
        // Runs on every onAvailable, so moving between networks can fetch the config more than
        // once.
        AdConfigFetcher.fetchConfig()
    }

    // Triggered when network is lost
    @JvmStatic
    fun onNetworkLost() {
        AppLogger.loge(AppLogger.TAG, StringDecoder.decode("", ""))
    }

    // Unregister callback
    @JvmStatic
    fun unregister() {
        // Does nothing if register never ran, since both fields are still null.
        networkCallback?.let { callback ->
            connectivityManager?.unregisterNetworkCallback(callback)
        }
    }
}
