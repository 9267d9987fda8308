/*
 * Plays the reality channel through DartSide, with ShadowTunBuilder in place of VpnService.Builder
 * so each test can read back what RealityVpnService configured for the TUN. Tests cover connect,
 * disconnect, failed starts and the status events they produce. They also cover the
 * default-interface monitor fed by ConnectivityManager callbacks, interface listing, and the
 * platform answers the service gives. Each test gets fresh events and a fresh DartSide, while
 * @Before clears the consent and last-builder state.
 */
package com.example.vpn_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import io.nekohasekai.libbox.NetworkInterfaceIterator;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTunBuilder.class)
public class RealityChannelTest {
    /**
     * A mixed inbound and a tun inbound; the tun's MTU, addresses, route ranges and package lists
     * are what the builder is expected to receive.
     */
    static final String BOX = "{\"inbounds\": [{\"type\": \"mixed\"}, {\"type\": \"tun\", \"mtu\": 1400, \"auto_route\": true,"
            + " \"address\": [\"172.19.0.1/30\", \"fdfe::1/126\"], \"route_address\": [\"10.0.0.0/8\", \"fd00::/8\"],"
            + " \"include_package\": [\"org.a\"], \"exclude_package\": [\"org.b\"]}]}";

    final List<String> events = new ArrayList<>();
    final DartSide dart = new DartSide(events::add);

    @Before
    public void consentHeld() {
        // A null prepare result means consent is already held, and clearing last lets a test see
        // that no TUN was established.
        ShadowVpnService.setPrepareResult(null);
        ShadowTunBuilder.last = null;
    }

    RealityVpnService service() {
        return (RealityVpnService) dart.services.get(RealityVpnService.class).get();
    }

    @Test
    public void connectOpensTunFromTheInbound() throws Exception {
        assertEquals(true, dart.call("reality", "available", null).value);
        assertEquals(true, dart.call("reality", "connect", BOX).value);
        assertEquals(List.of("reality up"), events);
        assertEquals(82, shadowOf(service()).getLastForegroundNotificationId());

        ShadowTunBuilder tun = ShadowTunBuilder.last;
        assertEquals(1400, tun.mtu);
        assertEquals(List.of("172.19.0.1/30", "fdfe::1/126"), tun.addresses);
        assertEquals(List.of("10.0.0.0/8", "fd00::/8"), tun.routes);
        assertEquals(List.of("172.19.0.2"), tun.dnsServers);
        assertEquals(List.of("org.a"), tun.allowedApps);
        assertEquals(List.of("org.b"), tun.disallowedApps);
        assertTrue(service().tunDescriptor.getFd() >= 0);
    }

    @Test
    public void autoRouteWithoutV6RangesRoutesAllV6() throws Exception {
        // With only IPv4 route ranges left and auto_route on, the routes end with ::/0.
        dart.call("reality", "connect", BOX.replace(", \"fd00::/8\"", ""));
        assertEquals(List.of("10.0.0.0/8", "::/0"), ShadowTunBuilder.last.routes);
    }

    @Test
    public void disconnectClosesServerAndTun() throws Exception {
        dart.call("reality", "connect", BOX);
        RealityVpnService service = service();
        assertEquals(true, dart.call("reality", "disconnect", null).value);
        assertEquals("reality down", events.get(1));
        // After disconnect the service has dropped its server and TUN, set the static vpnState to
        // down and stopped itself, so DartSide removed it.
        assertNull(service.commandServer);
        assertNull(service.tunDescriptor);
        assertEquals("down", RealityVpnService.vpnState);
        assertFalse(dart.services.containsKey(RealityVpnService.class));
    }

    @Test
    public void failedStartsReportDownAndStopTheService() throws Exception {
        // An empty argument is refused with ARG before any service starts; text that isn't JSON
        // does start the service, which then reports down and stops.
        assertEquals("ARG", dart.call("reality", "connect", "").code);

        dart.call("reality", "connect", "not json");
        assertEquals("reality down", events.get(0));
        assertFalse(dart.services.containsKey(RealityVpnService.class));

        // Without VPN consent openTun refuses.
        ShadowVpnService.setPrepareResult(new Intent());
        dart.call("reality", "connect", BOX);
        assertEquals("reality down", events.get(events.size() - 1));
        // No builder reached establish, so last stays as @Before cleared it.
        assertNull(ShadowTunBuilder.last);
    }

    @Test
    public void secondStartSkipsSetup() throws Exception {
        // vpnRunning is static, so it is reset here before the first connect.
        RealityVpnService.vpnRunning = false;
        dart.call("reality", "connect", BOX);
        File work = new File(service().getFilesDir(), "work");
        // The work directory stays gone after the second connect, showing that the second start
        // skipped setup while still reporting up.
        assertTrue(work.delete());
        dart.call("reality", "connect", BOX);
        assertFalse(work.exists());
        assertEquals(List.of("reality up", "reality up"), events);
    }

    @Test
    public void monitorPushesDefaultInterfaceUntilClosed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) dart.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        Network network = connectivity.getActiveNetwork();
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        // The active network reports lo as its interface, so on connect the server gets lo's real
        // index.
        shadow.setLinkProperties(network, link);

        dart.call("reality", "connect", BOX);
        io.nekohasekai.libbox.CommandServer server = service().commandServer;
        assertEquals("lo", server.defaultInterfaceName);
        assertEquals(NetworkInterface.getByName("lo").getIndex(), server.defaultInterfaceIndex);

        link.setInterfaceName("missing0");
        // Firing onLost makes the monitor read the link properties again; no interface is named
        // missing0, so the index becomes -1.
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) callback.onLost(network);
        assertEquals("missing0", server.defaultInterfaceName);
        assertEquals(-1, server.defaultInterfaceIndex);

        dart.call("reality", "disconnect", null);
        // Disconnect unregisters the monitor's callbacks.
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void getInterfacesListsThoseThatAreUp() throws Exception {
        dart.call("reality", "connect", BOX);
        List<String> names = new ArrayList<>();
        List<String> loopback = new ArrayList<>();
        for (NetworkInterfaceIterator nics = service().getInterfaces(); nics.hasNext(); ) {
            io.nekohasekai.libbox.NetworkInterface nic = nics.next();
            names.add(nic.name);
            if (nic.name.equals("lo")) {
                assertEquals(NetworkInterface.getByName("lo").getIndex(), nic.index);
                while (nic.addresses.hasNext()) loopback.add(nic.addresses.nextString());
            }
        }
        List<String> up = new ArrayList<>();
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nic.isUp()) up.add(nic.getName());
        }
        // Names must match Java's up interfaces in the same order, and lo's addresses come as
        // address/prefix text.
        assertEquals(up, names);
        assertTrue(loopback.contains("127.0.0.1/8"));
    }

    @Test
    public void otherPlatformAnswers() throws Exception {
        dart.call("reality", "connect", BOX);
        RealityVpnService service = service();
        // The service offers no system certificates, no connection-owner lookup (the call throws)
        // and no procfs.
        assertFalse(service.systemCertificates().hasNext());
        assertThrows(Exception.class, () -> service.findConnectionOwner(6, "10.0.0.1", 1, "10.0.0.2", 2));
        assertFalse(service.useProcFS());
        // serviceStop asks the service to stop, and settle lets that finish before the checks.
        service.serviceStop();
        dart.settle();
        assertNull(service.commandServer);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("reality down", events.get(events.size() - 1));
    }

    @Test
    public void statusesStopAfterCancel() throws Exception {
        // With both listeners cancelled no events arrive, not even for the failing tunnel connect,
        // yet the reality connect still brings the state up.
        dart.activity.cancel("vpn_client/reality_status");
        dart.activity.cancel("vpn_client/tunnel_status");
        dart.call("reality", "connect", BOX);
        dart.call("tunnel", "connect", "bad");
        assertTrue(events.isEmpty());
        assertEquals("up", RealityVpnService.vpnState);
    }
}
