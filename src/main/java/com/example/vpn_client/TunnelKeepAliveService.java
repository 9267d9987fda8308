/*
 * Keeps a foreground notification up while the VPN is connected and does no tunnel work itself.
 * Any start without the stop action creates the channel (Android O and later), builds an ongoing
 * notification whose tap opens MainActivity, and calls startForeground. The stop action removes
 * the notification and stops the service. onDestroy also removes the notification, and binding is
 * refused.
 */
package com.example.vpn_client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Foreground-сервис с уведомлением о подключённом VPN.
 */
public final class TunnelKeepAliveService extends Service {
    public static final int DEFAULT_FLAGS = 0;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, is not the stop action, so the notification is
        // posted again.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.example.vpn_client.KEEPALIVE_STOP")) {
            try {
                stopForeground(Service.STOP_FOREGROUND_REMOVE);
            } catch (Throwable ignored) {
            }
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannels.prepare();
            nm.createNotificationChannel(NotificationChannels.keepAlive());
        }
        Intent openApp = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes any existing matching
        // PendingIntent. FLAG_IMMUTABLE keeps its intent from being changed by the sender.
        PendingIntent openPi = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder nb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationChannels.keepAliveBuilder(this)
                : new Notification.Builder(this);
        nb.setContentTitle("RequestsVPN")
                .setContentText("VPN подключён")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentIntent(openPi)
                .setOngoing(true);
        Notification n = nb.build();
        try {
            // A failure to go foreground is swallowed, and the service still returns START_STICKY.
            startForeground(83, n);
        } catch (Throwable ignored) {
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }
}
