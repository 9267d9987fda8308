/*
 * Plays the tunnel channel through DartSide and checks replies, status events and the
 * TunnelKeepAliveService that connect starts and disconnect stops. Connect parses the config text
 * and hands it to the activity's tunnelBackend, keeping a foreground service up while the tunnel
 * is up. Failures come back as error codes ARG, CONNECT or DISCONNECT. Other cases cover VPN
 * consent, key-pair generation, battery exemption and unknown methods on both channels.
 */
package com.example.vpn_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;

import backend.TunnelBackend;

import calls.CallRecord;

import crypto.CurveKey;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class TunnelChannelTest {
    /**
     * PublicKey = peer is not a key, yet connect accepts it, since peer lines are kept as raw
     * text.
     */
    static final String CONFIG = "[Interface]\nPrivateKey = " + Base64.getEncoder().encodeToString(new byte[32])
            + "\nAddress = 10.0.0.2/32\n[Peer]\nPublicKey = peer\n";

    final List<String> events = new ArrayList<>();
    final DartSide dart = new DartSide(events::add);

    @Test
    public void connectBringsTunnelUpUnderKeepAlive() throws Exception {
        assertEquals("down", dart.call("tunnel", "status", null).value);
        assertEquals(true, dart.call("tunnel", "connect", CONFIG).value);
        assertEquals("up", dart.call("tunnel", "status", null).value);
        assertEquals("awg0", dart.activity.tunnelBackend.currentTunnel);

        TunnelKeepAliveService service = (TunnelKeepAliveService) dart.services.get(TunnelKeepAliveService.class).get();
        // The keep-alive service runs in the foreground under notification 83, and tapping that
        // notification opens MainActivity.
        assertEquals(83, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void disconnectTakesTunnelDownAndStopsKeepAlive() throws Exception {
        dart.call("tunnel", "connect", CONFIG);
        TunnelKeepAliveService service = (TunnelKeepAliveService) dart.services.get(TunnelKeepAliveService.class).get();
        assertEquals(true, dart.call("tunnel", "disconnect", null).value);
        assertEquals("down", dart.call("tunnel", "status", null).value);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(dart.services.containsKey(TunnelKeepAliveService.class));
    }

    @Test
    public void connectRejectsEmptyAndBadConfigs() throws Exception {
        assertEquals("ARG", dart.call("tunnel", "connect", "").code);
        assertEquals("ARG", dart.call("tunnel", "connect", null).code);
        // Argument errors come back before any service starts.
        assertTrue(dart.services.isEmpty());

        // A missing PrivateKey makes parsing fail, so the reply is a CONNECT error with a message,
        // tunnel down is heard, and status stays down.
        DartSide.Reply reply = dart.call("tunnel", "connect", "[Interface]\nAddress = 10.0.0.2/32\n");
        assertEquals("CONNECT", reply.code);
        assertTrue(reply.message != null && !reply.message.isEmpty());
        assertEquals(List.of("tunnel down"), events);
        assertTrue(dart.services.isEmpty());
        assertEquals("down", dart.call("tunnel", "status", null).value);
    }

    @Test
    public void disconnectReportsBackendFailure() throws Exception {
        // A backend whose setState throws makes disconnect answer with DISCONNECT and the
        // exception's message.
        dart.activity.tunnelBackend = new TunnelBackend(dart.activity, null) {
            @Override
            public void setState(int state, Object tunnel, app.syratia.WireGuardConfig config) {
                throw new IllegalStateException("backend gone");
            }
        };
        DartSide.Reply reply = dart.call("tunnel", "disconnect", null);
        assertEquals("DISCONNECT", reply.code);
        assertEquals("backend gone", reply.message);
    }

    @Test
    public void excludedApplicationsKeepOnlyInstalledPackages() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.installed";
        shadowOf(dart.activity.getPackageManager()).installPackage(installed);

        // The appended [Interface] section merges into CONFIG's, and only the installed package
        // survives in the excluded set.
        dart.call("tunnel", "connect", CONFIG + "[Interface]\nExcludedApplications = org.missing, org.installed\n");
        assertEquals(Set.of("org.installed"), dart.activity.tunnelBackend.currentConfig.interfaceSection.excludedApplications);

        // The lower-case key is still recognized; with IncludedApplications also given, the
        // excluded set ends up empty and the config is not refused.
        dart.call("tunnel", "connect", CONFIG + "[Interface]\nexcludedapplications = org.missing\nIncludedApplications = org.installed\n");
        assertEquals(Set.of(), dart.activity.tunnelBackend.currentConfig.interfaceSection.excludedApplications);
    }

    @Test
    public void prepareAnswersAtOnceOrWhenConsentReturns() throws Exception {
        // With consent null, DartSide leaves the consent screen open, so the test answers it by
        // hand.
        dart.consent = null;
        ShadowVpnService.setPrepareResult(null);
        assertEquals(true, dart.call("tunnel", "prepare", null).value);

        ShadowVpnService.setPrepareResult(new Intent());
        DartSide.Reply granted = dart.call("tunnel", "prepare", null);
        // A prepare result that is an Intent means consent is needed, so there is no reply until
        // the consent screen returns.
        assertEquals(0, granted.count);
        shadowOf(dart.activity).receiveResult(shadowOf(dart.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // A second, cancelled result leaves the reply already given untouched: it stays true and
        // count stays 1.
        shadowOf(dart.activity).receiveResult(new Intent(), Activity.RESULT_CANCELED, null);
        assertEquals(true, granted.value);
        assertEquals(1, granted.count);

        // The reality channel's prepare answers false when consent is refused.
        DartSide.Reply refused = dart.call("reality", "prepare", null);
        shadowOf(dart.activity).receiveResult(shadowOf(dart.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(false, refused.value);
    }

    @Test
    public void generateKeyPairDerivesPublicFromClampedPrivate() throws Exception {
        Map<?, ?> pair = (Map<?, ?>) dart.call("tunnel", "generateKeyPair", null).value;
        byte[] privateKey = Base64.getDecoder().decode((String) pair.get("privateKey"));
        assertEquals(32, privateKey.length);
        // The private key comes clamped (byte 0 has its low three bits clear, byte 31 its top bit
        // clear and the next bit set), and the public key is the one derived from it.
        assertEquals(0, privateKey[0] & 7);
        assertEquals(64, privateKey[31] & 0xc0);
        assertEquals(new CallRecord(new CurveKey(privateKey)).value, CurveKey.fromBase64((String) pair.get("publicKey")));

        // RFC 7748 section 6.1.
        HexFormat hex = HexFormat.of();
        CallRecord alice = new CallRecord(new CurveKey(hex.parseHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a")));
        assertEquals("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a", hex.formatHex(((CurveKey) alice.value).bytes));
    }

    @Test
    public void batteryExemptionBothWays() throws Exception {
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // Until the app is exempt, the request opens the system settings screen; once exempt, it
        // still answers true but opens nothing.
        assertEquals(false, dart.call("tunnel", "batteryExempt", null).value);
        assertEquals(true, dart.call("tunnel", "requestBatteryExemption", null).value);
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(dart.activity).getNextStartedActivity().getAction());

        shadowOf(power).setIgnoringBatteryOptimizations(dart.activity.getPackageName(), true);
        assertEquals(true, dart.call("tunnel", "batteryExempt", null).value);
        assertEquals(true, dart.call("tunnel", "requestBatteryExemption", null).value);
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        assertTrue(dart.call("tunnel", "reboot", null).notImplemented);
        assertTrue(dart.call("reality", "reboot", null).notImplemented);
    }
}
