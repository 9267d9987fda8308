/*
 * Runs the libbox proxy core as an Android VpnService. onStartCommand checks the config extra,
 * goes foreground with a notification, and passes the config to a ServiceStartStopTask on a new
 * thread. The core then calls back through PlatformInterface to open the TUN device, protect
 * sockets, list interfaces and follow the default network. onDestroy, onRevoke, the stop action
 * and the core's serviceStop all tear down through stopVpn, which closes the command server and
 * TUN descriptor and reports "down". Static volatile fields carry state and the status listener
 * across threads and to MainActivity.
 */
package com.example.vpn_client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.vpn.bridge.IteratorAdapter;
import app.vpn.bridge.NetworkChangeCallback;
import app.vpn.bridge.ServiceStartStopTask;

import io.nekohasekai.libbox.CommandServer;
import io.nekohasekai.libbox.CommandServerHandler;
import io.nekohasekai.libbox.ConnectionOwner;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.LocalDNSTransport;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.PlatformInterface;
import io.nekohasekai.libbox.RoutePrefix;
import io.nekohasekai.libbox.RoutePrefixIterator;
import io.nekohasekai.libbox.StringIterator;
import io.nekohasekai.libbox.SystemProxyStatus;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import kotlin.collections.EmptyIterator;
import kotlin.jvm.internal.Intrinsics;

import events.StatusListener;

public final class RealityVpnService extends VpnService implements PlatformInterface, CommandServerHandler {

    /**
     * stopVpn swaps this to null before closing it, so a second call closes nothing.
     */
    public CommandServer commandServer;
    /**
     * Owned here once openTun succeeds; stopVpn closes it and clears it.
     */
    public ParcelFileDescriptor tunDescriptor;
    /**
     * Non-null only between startDefaultInterfaceMonitor and closeDefaultInterfaceMonitor.
     */
    public InterfaceUpdateListener interfaceUpdateListener;
    /**
     * Stays null if registration threw, so a later start tries again.
     */
    public NetworkChangeCallback networkCallback;

    /**
     * Volatile, so a value written by whichever thread runs stopVpn is visible to readers on other
     * threads.
     */
    public static volatile String vpnState;
    /**
     * stopVpn reads this once into a local, so a concurrent reassignment cannot slip in between
     * the null check and the call.
     */
    public static volatile StatusListener statusListener;
    public static volatile boolean vpnRunning;

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        // Called when the system withdraws VPN permission; after teardown the service also stops
        // itself.
        stopVpn();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action is checked first. A null intent, as sent on a sticky restart, compares
        // as a null action, then fails the config check below and stops the service.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.example.vpn_client.REALITY_STOP")) {
            stopVpn();
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        String configJson = intent != null ? intent.getStringExtra("config") : null;
        // With no usable config the service stops without going foreground and asks not to be
        // restarted.
        if (configJson == null || configJson.isEmpty()) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // Notification channels exist only from Android O. prepare() runs before the channel is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannels.prepare();
            nm.createNotificationChannel(NotificationChannels.reality());
        }
        Notification.Builder nb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationChannels.realityBuilder(this)
                : new Notification.Builder(this);
        nb.setContentTitle("RequestsVPN")
                .setContentText("Обход белых списков активен")
                .setSmallIcon(getApplicationInfo().icon)
                .setOngoing(true);
        Notification n = nb.build();
        // A failure to go foreground is ignored, and the worker thread below starts either way.
        try {
            startForeground(82, n);
        } catch (Throwable ignored) {
        }

        // Startup runs off the main thread. START_STICKY asks the system to restart the service if
        // it is killed, and that restart arrives with the null intent handled above.
        new Thread(new ServiceStartStopTask(this, configJson, 2)).start();
        return Service.START_STICKY;
    }

    @Override
    public StringIterator systemCertificates() {
        // Reports no extra certificates: an empty iterator wrapped in IteratorAdapter.
        return new IteratorAdapter(EmptyIterator.INSTANCE, 1);
    }

    public final void stopVpn() {
        CommandServer server = commandServer;
        commandServer = null;
        if (server != null) {
            // closeService and close are wrapped separately, so an error in the first still lets
            // the second run.
            try {
                server.closeService();
            } catch (Throwable ignored) {
            }
            try {
                server.close();
            } catch (Throwable ignored) {
            }
        }
        // On a repeated call both handles are already null, so only the "down" report and
        // stopForeground run again.
        if (tunDescriptor != null) {
            try {
                tunDescriptor.close();
            } catch (Throwable ignored) {
            }
        }
        tunDescriptor = null;
        // Set before the listener is told, so a listener that reads vpnState sees "down".
        vpnState = "down";
        StatusListener l = statusListener;
        if (l != null) {
            l.onStatus("down");
        }
        try {
            // STOP_FOREGROUND_REMOVE also takes the notification down.
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void serviceStop() {
        stopVpn();
        stopSelf();
    }

    @Override
    public void serviceReload() {
        // не используется
    }

    @Override
    public void setSystemProxyEnabled(boolean isEnabled) {
        // игнорируем
    }

    @Override
    public SystemProxyStatus getSystemProxyStatus() {
        return null;
    }

    @Override
    public void writeDebugMessage(String message) {
        if (message != null) {
            Log.d("sing-box", message);
        }
    }

    @Override
    public LocalDNSTransport localDNSTransport() {
        return null;
    }

    @Override
    public boolean usePlatformAutoDetectInterfaceControl() {
        return true;
    }

    @Override
    public void autoDetectInterfaceControl(int fd) {
        // VPN-сервис всегда защищает сокеты
        protect(fd);
    }

    @Override
    public int openTun(TunOptions options) throws Exception {
        // prepare returns an Intent while user consent is still missing; instead of launching it,
        // openTun fails.
        if (VpnService.prepare(this) != null) {
            throw new Exception("android: missing vpn permission");
        }
        VpnService.Builder builder = new VpnService.Builder()
                .setSession("RequestsVPN")
                .setMtu(options.getMTU());
        // The not-metered flag exists only from Android Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29Builder.setNotMetered(builder);
        }

        RoutePrefixIterator v4If = options.getInet4Address();
        while (v4If.hasNext()) {
            RoutePrefix a = v4If.next();
            builder.addAddress(a.address(), a.prefix());
        }

        RoutePrefixIterator v6If = options.getInet6Address();
        while (v6If.hasNext()) {
            RoutePrefix a = v6If.next();
            builder.addAddress(a.address(), a.prefix());
        }

        // Without autoRoute only the session, MTU and addresses are set: no DNS, routes or per-app
        // filters.
        if (options.getAutoRoute()) {
            try {
                // A DNS address that the builder rejects is ignored, and the tunnel is still
                // built.
                builder.addDnsServer(options.getDNSServerAddress().getValue());
            } catch (Throwable ignored) {
            }

            RoutePrefixIterator v4r = options.getInet4RouteRange();
            if (v4r.hasNext()) {
                while (v4r.hasNext()) {
                    RoutePrefix r = v4r.next();
                    builder.addRoute(r.address(), r.prefix());
                }
            } else {
                builder.addRoute("0.0.0.0", 0);
            }

            RoutePrefixIterator v6r = options.getInet6RouteRange();
            if (v6r.hasNext()) {
                while (v6r.hasNext()) {
                    RoutePrefix r = v6r.next();
                    builder.addRoute(r.address(), r.prefix());
                }
            } else if (options.getInet6Address().hasNext()) {
                builder.addRoute("::", 0);
            }

            // Each package is added on its own with errors swallowed. An unknown package name, or
            // the builder's refusal to mix allowed and disallowed lists, skips that entry rather
            // than aborting the tunnel.
            StringIterator include = options.getIncludePackage();
            while (include.hasNext()) {
                try {
                    builder.addAllowedApplication(include.nextString());
                } catch (Throwable ignored) {
                }
            }
            StringIterator exclude = options.getExcludePackage();
            while (exclude.hasNext()) {
                try {
                    builder.addDisallowedApplication(exclude.nextString());
                } catch (Throwable ignored) {
                }
            }
        }

        // establish returns null when the app is not prepared or the VPN was revoked meanwhile.
        ParcelFileDescriptor pfd = builder.establish();
        if (pfd == null) {
            throw new Exception("android: establish() returned null");
        }
        // The descriptor object is kept so stopVpn can close it; only the raw int goes to the
        // core.
        tunDescriptor = pfd;
        return pfd.getFd();
    }

    @Override
    public boolean useProcFS() {
        // Reading /proc is reported as usable only below Android Q.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    @Override
    public ConnectionOwner findConnectionOwner(
            int ipProtocol,
            String sourceAddress,
            int sourcePort,
            String destinationAddress,
            int destinationPort
    ) throws Exception {
        // getClass acts as a null check: a null address throws NullPointerException before the
        // unsupported-lookup exception.
        sourceAddress.getClass();
        destinationAddress.getClass();
        throw new Exception("android: connection owner lookup not supported");
    }

    @Override
    public void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) {
        listener.getClass();
        this.interfaceUpdateListener = listener;
        // The current default interface is pushed at once, before any change callback fires.
        pushDefaultInterface(listener);
        // A second start registers no second callback, though the listener field is still
        // replaced.
        if (this.networkCallback == null) {
            NetworkChangeCallback cb = new NetworkChangeCallback(this);
            try {
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(cb);
                // Stored only after registration succeeds.
                this.networkCallback = cb;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) {
        listener.getClass();
        this.interfaceUpdateListener = null;
        NetworkChangeCallback cb = this.networkCallback;
        if (cb != null) {
            try {
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(cb);
            } catch (Throwable ignored) {
            }
        }
        // Cleared even if unregistering threw, so the next start registers afresh.
        this.networkCallback = null;
    }

    @Override
    public NetworkInterfaceIterator getInterfaces() {
        ArrayList<io.nekohasekai.libbox.NetworkInterface> nicList = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface nic = e.nextElement();
                // Only interfaces that are up are reported.
                if (!nic.isUp()) {
                    continue;
                }
                io.nekohasekai.libbox.NetworkInterface out = new io.nekohasekai.libbox.NetworkInterface();
                out.setName(nic.getName());
                out.setIndex(nic.getIndex());
                // If the MTU cannot be read, it is left unset and the interface is still listed.
                try {
                    out.setMTU(nic.getMTU());
                } catch (Throwable ignored) {
                }

                ArrayList<String> addrList = new ArrayList<>();
                for (InterfaceAddress ia : nic.getInterfaceAddresses()) {
                    String host = ia.getAddress().getHostAddress();
                    String row = host == null ? null : (host + "/" + ia.getNetworkPrefixLength());
                    if (row != null) {
                        addrList.add(row);
                    }
                }
                out.setAddresses(new IteratorAdapter(addrList.iterator(), 1));
                nicList.add(out);
            }
        } catch (Exception e2) {
            Log.e("RealityVpn", "getInterfaces", e2);
        }
        return new IteratorAdapter(nicList.iterator(), 0);
    }

    @Override
    public boolean underNetworkExtension() {
        return false;
    }

    @Override
    public boolean includeAllNetworks() {
        return false;
    }

    @Override
    public void clearDNSCache() {
    }

    @Override
    public WIFIState readWIFIState() {
        return null;
    }

    public final void pushDefaultInterface(InterfaceUpdateListener listener) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network active = connectivity.getActiveNetwork();
            // With no active network, an empty name and index -1 are pushed.
            if (active == null) {
                listener.updateDefaultInterface("", -1, false, false);
                return;
            }
            LinkProperties lp = connectivity.getLinkProperties(active);
            // Missing link properties or interface name push nothing, so the listener keeps its
            // last value.
            if (lp == null) {
                return;
            }
            String iface = lp.getInterfaceName();
            if (iface == null) {
                return;
            }
            NetworkInterface jn = NetworkInterface.getByName(iface);
            // A name that NetworkInterface cannot resolve is still pushed, with index -1.
            int idx = jn != null ? jn.getIndex() : -1;
            listener.updateDefaultInterface(iface, idx, false, false);
        } catch (Exception e) {
            Log.e("RealityVpn", "pushDefaultInterface", e);
        }
    }


    @Override
    public void sendNotification(io.nekohasekai.libbox.Notification notification) {
        // не используется
    }
}
