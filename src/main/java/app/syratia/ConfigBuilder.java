package app.syratia;

import java.util.ArrayList;
import java.util.List;

/** The config builder: peers, proxies and the interface section. */
public final class ConfigBuilder {
    public final ArrayList<Object> peers = new ArrayList<>();
    public final ArrayList<Object> proxies = new ArrayList<>();
    public InterfaceSection interfaceSection;

    /** Adds one peer, kept as an immutable copy of its lines. */
    public final void addPeer(final List<?> lines) {
        peers.add(List.copyOf(lines));
    }
}
