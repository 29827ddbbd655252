/*
 * Reports whether the active network claims internet access. On API 23 and up it checks the active
 * network's capabilities, and otherwise, or when no capabilities are available, it uses the older
 * NetworkInfo check. A missing connectivity service counts as no connection.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Tells whether the device has a network connection to the internet.
 */
public final class ConnectivityHelper {

    private ConnectivityHelper() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // NET_CAPABILITY_INTERNET says the network is meant to reach the internet, not that a
        // connection to it was verified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities =
                    network != null ? connectivityManager.getNetworkCapabilities(network) : null;
            if (capabilities != null) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        // Reached below API 23, or when there is no active network or it reports no capabilities;
        // a null NetworkInfo counts as not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
