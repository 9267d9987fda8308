// Stand-in for libbox's CommandServer: it runs the service a config describes on the platform.
package io.nekohasekai.libbox;

import org.json.JSONArray;
import org.json.JSONObject;

/** Also the listener it gives the platform's default-interface monitor: it keeps what it is told. */
public final class CommandServer implements InterfaceUpdateListener {
    public final PlatformInterface platform;

    public String defaultInterfaceName;
    public int defaultInterfaceIndex;
    public boolean defaultInterfaceExpensive;
    public boolean defaultInterfaceConstrained;

    public CommandServer(CommandServerHandler handler, PlatformInterface platform) {
        this.platform = platform;
    }

    public void start() {
    }

    /**
     * Reads the config as JSON (other text throws). The first inbound of type "tun" opens the
     * platform's TUN from its settings, then starts the platform's default-interface monitor.
     */
    public void startOrReloadService(String config, OverrideOptions options) throws Exception {
        JSONArray inbounds = new JSONObject(config).optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.getJSONObject(i);
            if (inbound.optString("type").equals("tun")) {
                platform.openTun(new TunOptions(inbound));
                platform.startDefaultInterfaceMonitor(this);
                return;
            }
        }
    }

    public void closeService() {
        platform.closeDefaultInterfaceMonitor(this);
    }

    public void close() {
    }

    @Override
    public void updateDefaultInterface(String interfaceName, int interfaceIndex, boolean isExpensive, boolean isConstrained) {
        defaultInterfaceName = interfaceName;
        defaultInterfaceIndex = interfaceIndex;
        defaultInterfaceExpensive = isExpensive;
        defaultInterfaceConstrained = isConstrained;
    }
}
