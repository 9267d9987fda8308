/*
 * Runs one of three jobs chosen by kind, casting target, callback and payload to whatever that job
 * expects. Kind 1 runs on the activity's executor: it expands and parses the config text, creates
 * the shared tunnel backend if needed, passes it state 2, and answers success on the main handler.
 * If any step fails, kind 1 asks the keep-alive service to stop and posts a kind 0 task. That kind
 * 0 task reports the error with code CONNECT and posts a "down" status. Any other kind loads emoji
 * font metadata on a given executor.
 */
package app.vpn.bridge;

import android.content.Context;
import android.content.Intent;

import backend.TunnelBackend;

import callbacks.BackendCallback;

import com.example.vpn_client.MainActivity;
import com.example.vpn_client.TunnelKeepAliveService;

import common.BackgroundFontLoader;
import common.MethodResult;

import emoji.FontMetadataLoader;
import emoji.LoadCallback;

import font.FontConfig;
import font.FontConfigFactory;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.concurrent.ThreadPoolExecutor;

import loading.LoaderCallback;

import app.syratia.WireGuardConfig;

public final class ConnectTask implements Runnable {
    public final int kind;

    public final Object target;

    public final Object callback;
    public final Object payload;

    /**
     * The caller must pass objects whose types match the casts in run() for the chosen kind, or
     * run() throws ClassCastException.
     */
    public ConnectTask(Object target, Object callback, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.payload = payload;
    }

    public ConnectTask(MainActivity mainActivity, String str, MethodResult methodResult) {
        this.kind = 1;
        this.target = mainActivity;
        this.payload = str;
        this.callback = methodResult;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                MethodResult result = (MethodResult) this.callback;
                // In the shown flow, kind 0 is built only by the failure path of kind 1, so
                // payload holds the exception caught there.
                Exception e = (Exception) this.payload;
                // Because the status is posted, it reaches the tunnel sink after the error reply
                // below.
                activity.mainHandler.post(new StringCallbackRunnable(activity, "down", 0));
                String message = e.getMessage();
                // A null message falls back to toString(), so the error text is not null.
                result.error("CONNECT", message == null ? e.toString() : message, null);
                return;
            case 1:
                MainActivity activity2 = (MainActivity) this.target;
                String config = (String) this.payload;
                MethodResult result2 = (MethodResult) this.callback;
                try {
                    String expanded = activity2.expandExcludedApps(config);
                    WireGuardConfig parsed = WireGuardConfig.parse(new BufferedReader(new StringReader(expanded)));

                    // The tunnel backend is created on first use.
                    TunnelBackend backend = activity2.tunnelBackend;
                    if (backend == null) {
                        backend = new TunnelBackend(activity2.getApplicationContext(), new BackendCallback(19));
                        // Stored on the activity so the disconnect task and the status query use
                        // this same backend.
                        activity2.tunnelBackend = backend;
                    }
                    // The connect path passes state 2 with the parsed config; the disconnect task
                    // passes state 1 and null.
                    backend.setState(2, activity2.tunnelName, parsed);

                    activity2.mainHandler.post(new ResultNotifier(result2, 1));
                } catch (Exception e2) {
                    Context applicationContext = activity2.getApplicationContext();
                    try {
                        // The connect handler started the keep-alive service before this task ran,
                        // and this request undoes that. A failure here is ignored so the error is
                        // still reported.
                        applicationContext.startService(new Intent(applicationContext, TunnelKeepAliveService.class)
                                .setAction("com.example.vpn_client.KEEPALIVE_STOP"));
                    } catch (Throwable ignored) {
                    }
                    activity2.mainHandler.post(new ConnectTask(activity2, result2, e2, 0));
                }
                return;
            default:
                BackgroundFontLoader loader = (BackgroundFontLoader) this.target;
                LoaderCallback controllerCallback = (LoaderCallback) this.callback;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.payload;
                try {
                    FontConfig fontConfig = FontConfigFactory.create(loader.context);
                    if (fontConfig != null) {
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) fontConfig.metadataLoader;
                        synchronized (metadataLoader.lock) {
                            // The executor is assigned under the loader's own lock, and before
                            // load() is called.
                            metadataLoader.executor = threadPoolExecutor;
                        }
                        fontConfig.metadataLoader.load(new LoadCallback(controllerCallback, threadPoolExecutor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable throwable) {
                    // On failure the executor from payload is shut down here; on success it is
                    // handed to LoadCallback instead.
                    controllerCallback.onFailed(throwable);
                    threadPoolExecutor.shutdown();
                }
                return;
        }
    }
}
