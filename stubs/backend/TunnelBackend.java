// Stand-in for the native tunnel backend (a device, not rebuilt): it records which tunnel is up
// with which config.
package backend;

import android.content.Context;

import app.syratia.WireGuardConfig;

import callbacks.BackendCallback;

public class TunnelBackend extends AbstractBackend {
    public WireGuardConfig currentConfig;

    public TunnelBackend(Context context, BackendCallback callback) {
    }

    /** State 2 brings the tunnel up with the config, state 1 takes it down. */
    public void setState(int state, Object tunnel, WireGuardConfig config) {
        currentTunnel = state == 2 ? tunnel : null;
        currentConfig = state == 2 ? config : null;
    }
}
