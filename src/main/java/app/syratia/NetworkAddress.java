/*
 * Parses and compares address-with-prefix values. parse splits at the first '/', hands the left
 * side to Addresses.parse, which takes only numeric literals, and checks the prefix against the
 * family's width. equals and hashCode use both the address and the prefix.
 */
package app.syratia;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Objects;

/** An address with a prefix length, as in "10.0.0.2/24". */
public final class NetworkAddress {
    public final InetAddress address;
    public final int prefixLength;

    private NetworkAddress(final InetAddress address, final int prefixLength) {
        this.address = address;
        this.prefixLength = prefixLength;
    }

    /** Parses "address[/prefix]"; without a prefix the full length of the family is used. */
    public static NetworkAddress parse(final String text) throws ConfigParseException {
        final int slash = text.indexOf('/');
        final InetAddress address = Addresses.parse(slash == -1 ? text : text.substring(0, slash));
        final int maxLength = address instanceof Inet4Address ? 32 : 128;
        if (slash == -1) return new NetworkAddress(address, maxLength);
        final int prefixLength;
        try {
            prefixLength = Integer.parseInt(text.substring(slash + 1));
        } catch (final NumberFormatException e) {
            throw new ConfigParseException(NetworkAddress.class, text);
        }
        if (prefixLength < 0 || prefixLength > maxLength)
            throw new ConfigParseException(NetworkAddress.class, text);
        return new NetworkAddress(address, prefixLength);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof NetworkAddress)) return false;
        final var other = (NetworkAddress) obj;
        return address.equals(other.address) && prefixLength == other.prefixLength;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(address, prefixLength);
    }
}
