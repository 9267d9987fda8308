/*
 * Answers method calls by name. Kind 0 drives the in-process tunnel backend, and any other kind
 * drives RealityVpnService through intents. Most calls reply at once. The kind 0 connect and
 * disconnect calls instead pass the result to ConnectTask or ServiceStartStopTask on the
 * activity's executor. Those tasks reply later on the main handler. A prepare call that needs user
 * consent stores the result on the activity instead of replying. Unknown names get
 * notImplemented().
 */
package app.vpn.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.util.ArraySet;

import backend.AbstractBackend;

import calls.CallRecord;

import channels.CallHandler;

import com.example.vpn_client.MainActivity;
import com.example.vpn_client.RealityVpnService;
import com.example.vpn_client.TunnelKeepAliveService;

import common.MethodResult;

import compat.ForegroundStarter;

import crypto.CurveKey;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MethodCallHandler implements CallHandler {
    public final int kind;

    public final MainActivity activity;

    public MethodCallHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void handle(CallRecord call, MethodResult result) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                String str = (String) call.name;
                switch (str) {
                    case "batteryExempt": {
                        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                        // Replies with a boolean that says whether the app is already exempt from
                        // battery optimizations.
                        result.success(powerManager.isIgnoringBatteryOptimizations(activity.getPackageName()));
                        return;
                    }
                    case "status": {
                        String currentState;
                        // Trace: with no backend the reply is "down". With a backend whose
                        // currentTunnel is set, the set is {"awg0"} and the reply is "up".
                        // Otherwise the set is empty and the reply is "down".
                        AbstractBackend backend = activity.tunnelBackend;
                        if (backend != null) {
                            Set runningTunnels;
                            if (backend.currentTunnel != null) {
                                ArraySet names = new ArraySet<>();
                                runningTunnels = names;
                                names.add("awg0");
                            } else {
                                runningTunnels = Collections.EMPTY_SET;
                            }
                            if (runningTunnels != null && runningTunnels.contains("awg0")) {
                                currentState = "up";
                            } else {
                                currentState = "down";
                            }
                        } else {
                            currentState = "down";
                        }
                        result.success(currentState);
                        return;
                    }
                    case "prepare": {
                        Intent prepare = VpnService.prepare(activity);
                        // A null intent means VPN permission is already granted, so the call
                        // succeeds at once.
                        if (prepare == null) {
                            result.success(true);
                            return;
                        } else {
                            // No reply is sent here. The result is kept in activityResultCallback,
                            // and the consent screen is launched with request code 3855.
                            activity.activityResultCallback = result;
                            activity.startActivityForResult(prepare, 3855);
                            return;
                        }
                    }
                    case "generateKeyPair": {
                        Pair[] pairArr = new Pair[2];
                        SecureRandom secureRandom = new SecureRandom();
                        byte[] keyBytes = new byte[32];
                        secureRandom.nextBytes(keyBytes);
                        // Clamp the random scalar for Curve25519.
                        keyBytes[0] = (byte) (keyBytes[0] & 248);
                        keyBytes[31] = (byte) (keyBytes[31] & Byte.MAX_VALUE);
                        keyBytes[31] = (byte) (keyBytes[31] | 64);
                        CurveKey privateKey = new CurveKey(keyBytes);
                        CallRecord keyPair = new CallRecord(privateKey);
                        String privateKeyText = privateKey.toBase64();
                        pairArr[0] = new Pair("privateKey", privateKeyText);
                        // The publicKey entry is read from the record's value, not from privateKey
                        // directly.
                        String publicKeyText = ((CurveKey) keyPair.value).toBase64();
                        pairArr[1] = new Pair("publicKey", publicKeyText);
                        // LinkedHashMap keeps privateKey before publicKey in the reply.
                        Map keyPairMap = new LinkedHashMap<>(MapsKt.mapCapacity(2));
                        for (int index = 0; index < 2; index++) {
                            Pair entry = pairArr[index];
                            keyPairMap.put(entry.getFirst(), entry.getSecond());
                        }
                        result.success(keyPairMap);
                        return;
                    }
                    case "disconnect":
                        // The reply is sent by ServiceStartStopTask kind 0, not here.
                        activity.executor.execute(new ServiceStartStopTask(activity, result, 0));
                        return;
                    case "connect": {
                        String config = (String) call.argument();
                        // A null or empty config is rejected before any service is started.
                        if (config == null || config.length() == 0) {
                            result.error("ARG", "config is empty", null);
                            return;
                        }
                        Context applicationContext = activity.getApplicationContext();
                        Intent intent = new Intent(applicationContext, TunnelKeepAliveService.class);
                        try {
                            // On API 26 and above the keep-alive service goes through
                            // ForegroundStarter; below that, a plain startService() is used.
                            // Failures are ignored so the connect still goes ahead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ForegroundStarter.start(applicationContext, intent);
                            } else {
                                applicationContext.startService(intent);
                            }
                        } catch (Throwable unused) {
                        }
                        // ConnectTask kind 1 replies later and stops the keep-alive service again
                        // if the connect fails.
                        activity.executor.execute(new ConnectTask(activity, config, result));
                        return;
                    }
                    case "requestBatteryExemption": {
                        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                        // The settings screen opens only when the app is not yet exempt. If it
                        // cannot be opened, the error is ignored.
                        if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                            try {
                                activity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + activity.getPackageName())));
                            } catch (Throwable th) {
                            }
                        }
                        // TRUE only means the request was handled, not that the exemption was
                        // granted; use batteryExempt to check.
                        result.success(Boolean.TRUE);
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            default:
                String method = (String) call.name;
                switch (method) {
                    case "available":
                        result.success(true);
                        return;
                    case "prepare": {
                        Intent intent2 = VpnService.prepare(activity);
                        if (intent2 == null) {
                            result.success(true);
                            return;
                        } else {
                            activity.activityResultCallback = result;
                            activity.startActivityForResult(intent2, 3855);
                            return;
                        }
                    }
                    // The reply is sent as soon as the stop intent is sent, without waiting for
                    // the service to stop.
                    case "disconnect": {
                        Intent action = new Intent(activity, RealityVpnService.class).setAction("com.example.vpn_client.REALITY_STOP");
                        activity.startService(action);
                        result.success(true);
                        return;
                    }
                    case "connect": {
                        String config2 = (String) call.argument();
                        if (config2 == null || config2.length() == 0) {
                            result.error("ARG", "config is empty", null);
                            return;
                        }
                        // The config travels to RealityVpnService as the "config" extra. TRUE only
                        // means the start request was sent.
                        Intent putExtra = new Intent(activity, RealityVpnService.class).putExtra("config", config2);
                        activity.startService(putExtra);
                        result.success(true);
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
        }
    }
}
