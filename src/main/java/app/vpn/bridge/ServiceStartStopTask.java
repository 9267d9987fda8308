/*
 * Runs one of three jobs chosen by kind. Kind 0 disconnects the tunnel on the activity's executor
 * and replies on the main handler, or posts a kind 1 task that reports the error with code
 * DISCONNECT. Any other kind starts the libbox service inside RealityVpnService. It runs a
 * one-time library setup, starts a command server and loads the config. It then publishes "up"
 * through the service's static state and listener, or "down" followed by a shutdown of the service
 * if anything fails.
 */
package app.vpn.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import backend.TunnelBackend;

import callbacks.BackendCallback;

import com.example.vpn_client.MainActivity;
import com.example.vpn_client.RealityVpnService;
import com.example.vpn_client.TunnelKeepAliveService;

import common.MethodResult;

import events.StatusListener;

import io.nekohasekai.libbox.CommandServer;
import io.nekohasekai.libbox.Libbox;
import io.nekohasekai.libbox.OverrideOptions;
import io.nekohasekai.libbox.SetupOptions;

import java.io.File;

import paths.WorkDirs;

public final class ServiceStartStopTask implements Runnable {
    public final int kind;
    public final Object context;

    public final Object arg;

    /**
     * For kind 0, base is the MainActivity and obj is the MethodResult. For other kinds other than
     * 1, base is the RealityVpnService and obj is the config string.
     */
    public ServiceStartStopTask(ContextWrapper base, Object obj, int type) {
        this.kind = type;
        this.context = base;
        this.arg = obj;
    }

    /**
     * Builds the kind 1 error reporter. Note the field use is swapped here: context holds the
     * exception and arg holds the result.
     */
    public ServiceStartStopTask(MethodResult result, Exception e) {
        this.kind = 1;
        this.arg = result;
        this.context = e;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.context;
                MethodResult callback = (MethodResult) this.arg;
                try {
                    // The tunnel backend is created on first use.
                    TunnelBackend backend = activity.tunnelBackend;
                    if (backend == null) {
                        backend = new TunnelBackend(activity.getApplicationContext(), new BackendCallback(19));
                        activity.tunnelBackend = backend;
                    }
                    // State 1 with a null config is the disconnect counterpart of the state 2 call
                    // made by ConnectTask.
                    backend.setState(1, activity.tunnelName, null);
                    Context applicationContext = activity.getApplicationContext();
                    try {
                        // This comes after setState, so if setState throws, no stop is requested
                        // and the catch reports the error. A failure of this request itself is
                        // ignored.
                        applicationContext.startService(new Intent(applicationContext, TunnelKeepAliveService.class)
                                .setAction("com.example.vpn_client.KEEPALIVE_STOP"));
                    } catch (Throwable ignored) {
                    }
                    activity.mainHandler.post(new ResultNotifier(callback, 0));
                    return;
                } catch (Exception e) {
                    activity.mainHandler.post(new ServiceStartStopTask(callback, e));
                    return;
                }
            case 1:
                MethodResult callback2 = (MethodResult) this.arg;
                Exception e2 = (Exception) this.context;
                String message = e2.getMessage();
                callback2.error("DISCONNECT", message == null ? e2.toString() : message, null);
                return;
            default:
                RealityVpnService service = (RealityVpnService) this.context;
                String config = (String) this.arg;
                try {
                    // vpnRunning is static and set right after setup, so Libbox.setup runs once
                    // until something resets the flag. If setup throws, the flag stays false and
                    // the next start tries setup again.
                    if (!RealityVpnService.vpnRunning) {
                        File filesDir = service.getFilesDir();
                        File workingDir = WorkDirs.resolve(filesDir);
                        // The result of mkdirs() is not checked; the path is passed to setup
                        // either way.
                        workingDir.mkdirs();
                        SetupOptions setupOptions = new SetupOptions();
                        setupOptions.setBasePath(service.getFilesDir().getAbsolutePath());
                        setupOptions.setWorkingPath(workingDir.getAbsolutePath());
                        setupOptions.setTempPath(service.getCacheDir().getAbsolutePath());
                        setupOptions.setFixAndroidStack(false);
                        Libbox.setup(setupOptions);
                        RealityVpnService.vpnRunning = true;
                    }
                    CommandServer createServer = new CommandServer(service, service);
                    createServer.start();
                    // The server is stored on the service only after start() returns, so a failed
                    // start leaves the previous value in place.
                    service.commandServer = createServer;
                    OverrideOptions overrideOptions = new OverrideOptions();
                    createServer.startOrReloadService(config, overrideOptions);
                    // The static state is updated before the listener is called, so a listener
                    // that reads vpnState sees "up".
                    RealityVpnService.vpnState = "up";
                    StatusListener listener = RealityVpnService.statusListener;
                    if (listener != null) {
                        listener.onStatus("up");
                    }
                    return;
                } catch (Exception e3) {
                    Log.e("RealityVpn", "start failed", e3);
                    RealityVpnService.vpnState = "down";
                    StatusListener failedListener = RealityVpnService.statusListener;
                    if (failedListener != null) {
                        failedListener.onStatus("down");
                    }
                    // After reporting "down", the VPN is stopped and then the service stops
                    // itself.
                    service.stopVpn();
                    service.stopSelf();
                    return;
                }
        }
    }
}
