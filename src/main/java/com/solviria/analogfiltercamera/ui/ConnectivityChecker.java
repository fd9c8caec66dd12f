/*
 * Reports whether the device has a usable network right now, using one shared instance returned by
 * getInstance, which also stores the given context in a static field.
 */
package com.solviria.analogfiltercamera.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    static Context context;
    private static ConnectivityChecker instance = new ConnectivityChecker();
    ConnectivityManager connectivityManager;
    boolean connected = false;

    /**
     * Returns true only when an active network exists and is both available and connected. If the
     * lookup throws, the value from the previous call is returned instead, which is false on first
     * use.
     */
    public boolean isConnected(Context context) {
        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                this.connected = false;
            } else {
                this.connected = true;
            }
            return this.connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
            return this.connected;
        }
    }

    public static ConnectivityChecker getInstance(Context ctx) {
        context = ctx;
        return instance;
    }
}
