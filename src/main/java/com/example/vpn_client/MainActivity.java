/*
 * Hosts the Flutter UI and connects it to the native VPN side. Two method channels and two event
 * channels are registered by name, each backed by a handler built around this activity with its
 * own integer selector. The shared activityCallback is installed as RealityVpnService's static
 * status listener, so the status that stopVpn reports reaches this activity. A pending
 * MethodResult is parked in activityResultCallback and consumed once by onActivityResult. Configs
 * that mention ExcludedApplications can be rewritten line by line through expandExcludedApps.
 */
package com.example.vpn_client;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import bridge.ActivityCallback;

import app.vpn.bridge.MethodCallHandler;

import backend.TunnelBackend;

import channels.StatusSink;

import common.MethodResult;

import io.flutter.embedding.android.FlutterActivity;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import util.ActivityBridge;

public final class MainActivity extends FlutterActivity {
    public static final int DEFAULT_FLAGS = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks submitted here run one at a time, in submission order, on a single background thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public StatusSink tunnelStatusSink;
    public StatusSink realityStatusSink;
    /**
     * Holds at most one pending result, which onActivityResult consumes.
     */
    public MethodResult activityResultCallback;
    public TunnelBackend tunnelBackend;
    /** The tunnel that the backend brings up and takes down. */
    public final String tunnelName = "awg0";
    /**
     * The same instance is handed to RealityVpnService as its static status listener in
     * configureFlutterEngine.
     */
    public final ActivityCallback activityCallback = new ActivityCallback(this, 2);

    @Override
    public final void configureFlutterEngine() {
        methodChannels.put("vpn_client/tunnel", new MethodCallHandler(this, 0));
        methodChannels.put("vpn_client/reality", new MethodCallHandler(this, 1));
        eventChannels.put("vpn_client/tunnel_status", new ActivityCallback(this, 0));
        eventChannels.put("vpn_client/reality_status", new ActivityCallback(this, 1));
        // The field is static and volatile on the service, so the service reaches this callback
        // without binding to the activity.
        RealityVpnService.statusListener = activityCallback;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the base class only.
        if (requestCode != 3855) {
            return;
        }
        // The field is cleared before the callback is invoked, so a second result with code 3855
        // finds null and answers nothing.
        MethodResult cb = activityResultCallback;
        activityResultCallback = null;
        if (cb != null) {
            // The callback receives true only for RESULT_OK; cancellation or any other code
            // reports false.
            cb.success(resultCode == RESULT_OK);
        }
    }

    /** Разворачивает ExcludedApplications в конфиге, если он там есть. */
    public final String expandExcludedApps(String config) throws IOException {
        // The check ignores case (third argument true). Configs without the key come back
        // unchanged, and the PackageManager is never fetched.
        if (!StringsKt.contains(config, "ExcludedApplications", true)) {
            return config;
        }
        final PackageManager packageManager = getPackageManager();
        Sequence<String> lines = StringsKt.lineSequence(config);
        ActivityBridge lineMapper = new ActivityBridge(this, packageManager);
        // Each line is mapped through ActivityBridge, and lines mapped to null are dropped by
        // filterNotNull.
        Sequence mappedLines = SequencesKt.map(lines, lineMapper);
        Sequence keptLines = SequencesKt.filterNotNull(mappedLines);
        // The kept lines are joined with a newline and no prefix, suffix or limit (-1). For
        // example, three input lines of which one maps to null yield two lines with one newline
        // between them. Any original CRLF endings come out as plain newlines.
        return SequencesKt.joinToString(keptLines, "\n", "", "", -1, "...", null);
    }
}
