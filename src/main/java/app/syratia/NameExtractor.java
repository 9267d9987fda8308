package app.syratia;

import java.net.InetAddress;
import java.util.function.Function;

import javax.net.SocketFactory;

/** Kind 0 maps a socket factory to its simple class name; any other kind maps an address to its text form. */
public final class NameExtractor implements Function {
    public final int kind;

    public NameExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        // A value of the wrong type for the kind throws ClassCastException.
        switch (kind) {
            case 0: {
                SocketFactory sf = (SocketFactory) value;
                return sf.getClass().getSimpleName();
            }
            default: {
                InetAddress addr = (InetAddress) value;
                // Returns the textual address without a reverse name lookup.
                return addr.getHostAddress();
            }
        }
    }
}
