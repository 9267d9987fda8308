/*
 * Creates the two low-importance channels once and hands out either the channels or builders bound
 * to their ids.
 */
package com.example.vpn_client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** The app's two notification channels: the Reality VPN's and the tunnel keep-alive's. */
public final class NotificationChannels {
    private static NotificationChannel reality;
    private static NotificationChannel keepAlive;

    /** Prepares both channels. */
    public static void prepare() {
        // Only reality is checked, but both are set together, so keepAlive is non-null whenever
        // reality is. Before prepare() both getters return null.
        if (reality == null) {
            reality = new NotificationChannel("reality_vpn", "Reality VPN", NotificationManager.IMPORTANCE_LOW);
            keepAlive = new NotificationChannel("vpn_keepalive", "VPN", NotificationManager.IMPORTANCE_LOW);
        }
    }

    public static NotificationChannel reality() {
        return reality;
    }

    public static NotificationChannel keepAlive() {
        return keepAlive;
    }

    /**
     * The builders only name the ids "reality_vpn" and "vpn_keepalive"; nothing here registers a
     * channel.
     */
    public static Notification.Builder realityBuilder(Context context) {
        return new Notification.Builder(context, "reality_vpn");
    }

    public static Notification.Builder keepAliveBuilder(Context context) {
        return new Notification.Builder(context, "vpn_keepalive");
    }
}
