/*
 * Wraps a plain Iterator so it can be used as the library's NetworkInterfaceIterator or
 * StringIterator, casting each element as it is read. Both kinds behave the same.
 */
package app.vpn.bridge;

import io.nekohasekai.libbox.NetworkInterface;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.StringIterator;

import java.util.Iterator;

public final class IteratorAdapter implements NetworkInterfaceIterator, StringIterator {
    public final int kind;

    public final Iterator iterator;

    public IteratorAdapter(Iterator iterator, int type) {
        this.kind = type;
        switch (type) {
            case 1:
                this.iterator = iterator;
                return;
            default:
                this.iterator = iterator;
                return;
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 1:
                return this.iterator.hasNext();
            default:
                return this.iterator.hasNext();
        }
    }

    @Override
    public int len() {
        return 0;
    }

    public String nextString() {
        // Elements must be Strings, or the cast throws ClassCastException.
        return (String) this.iterator.next();
    }

    @Override
    public NetworkInterface next() {
        // Elements must be NetworkInterface objects for the same reason.
        return (NetworkInterface) this.iterator.next();
    }
}
