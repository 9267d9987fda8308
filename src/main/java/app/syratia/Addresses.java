package app.syratia;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/** Numeric IP addresses, parsed without any name lookup. */
public final class Addresses {
    /** A host name: dot-separated labels of letters, digits and inner hyphens. */
    public static final Pattern DOMAIN_NAME = Pattern.compile(
            "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");

    private static final Pattern IPV4 = Pattern.compile(
            "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");
    private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*");

    private Addresses() {
    }

    /** Parses a numeric IPv4 or IPv6 literal; anything else throws. */
    public static InetAddress parse(final String text) throws ConfigParseException {
        // Only numeric literals reach getByName, which never looks those up.
        if (IPV4.matcher(text).matches() || IPV6.matcher(text).matches()) {
            try {
                return InetAddress.getByName(text);
            } catch (final UnknownHostException ignored) {
            }
        }
        throw new ConfigParseException(InetAddress.class, text);
    }
}
