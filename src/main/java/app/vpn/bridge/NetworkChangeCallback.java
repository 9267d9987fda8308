/*
 * Keeps RealityVpnService told about default network changes. Network gain, loss and capability
 * changes all lead to the same push of the default interface.
 */
package app.vpn.bridge;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.example.vpn_client.RealityVpnService;

import io.nekohasekai.libbox.InterfaceUpdateListener;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final RealityVpnService $service;

    public NetworkChangeCallback(RealityVpnService realityVpnService) {
        this.$service = realityVpnService;
    }

    @Override
    public final void onAvailable(Network network) {
        InterfaceUpdateListener listener = this.$service.interfaceUpdateListener;
        // Before the service has set interfaceUpdateListener, or after it clears it, network
        // events are dropped.
        if (listener != null) {
            this.$service.pushDefaultInterface(listener);
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        InterfaceUpdateListener listener = this.$service.interfaceUpdateListener;
        if (listener != null) {
            this.$service.pushDefaultInterface(listener);
        }
    }

    @Override
    public final void onLost(Network network) {
        InterfaceUpdateListener listener = this.$service.interfaceUpdateListener;
        if (listener != null) {
            this.$service.pushDefaultInterface(listener);
        }
    }
}
