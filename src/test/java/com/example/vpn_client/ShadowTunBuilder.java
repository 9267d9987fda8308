// Stands in for the TUN device: under Robolectric VpnService.Builder.establish() gives null, so this
// shadow gives one end of a pipe instead, and records what the builder was given.
package com.example.vpn_client;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    /** The builder that last established a TUN. */
    public static ShadowTunBuilder last;

    public int mtu;
    /** Addresses and routes as "address/prefix". */
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    /**
     * DNS servers and package names are kept as given, in call order.
     */
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> allowedApps = new ArrayList<>();
    public final List<String> disallowedApps = new ArrayList<>();

    /**
     * The builder being shadowed: each setter returns it so chained builder calls keep working.
     */
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        this.mtu = mtu;
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        allowedApps.add(packageName);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        disallowedApps.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // last is set only here, so a builder that was configured but never established is not
        // recorded.
        last = this;
        // createPipe gives a read end and a write end, and index 0, the read end, serves as the
        // TUN descriptor.
        return ParcelFileDescriptor.createPipe()[0];
    }
}
