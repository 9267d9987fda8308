package f1;

import java.util.ArrayList;
import java.util.List;

/** The config builder: peers, proxies and the interface section. */
public final class b_2 {
    public final ArrayList<Object> f = new ArrayList<>();
    public final ArrayList<Object> g = new ArrayList<>();
    public Object h;

    /** The argument is not used. */
    public b_2(final int unused) {
    }

    /** Adds one peer, kept as an immutable copy of its lines. */
    public final void D(final List<?> lines) {
        f.add(List.copyOf(lines));
    }
}
