/*
 * Turns WireGuard-style text into an immutable config made of one interface section plus peer and
 * proxy lists. parse reads the reader line by line, strips '#' comments and blank lines, and
 * routes each line by its [Interface] or [Peer] header. Each peer's lines go to
 * ConfigBuilder.addPeer when the next header or the end of input arrives, while all interface
 * lines are pooled and handed to parseInterface once at the end. parseInterface turns key = value
 * lines into an InterfaceBuilder and rejects unknown keys and out-of-range numbers. Every failure,
 * including reader I/O errors, leaves parse undeclared through sneakyThrow, and equals and
 * hashCode compare all three fields.
 */
package app.syratia;

import calls.CallRecord;

import crypto.CurveKey;
import crypto.KeyFormatException;

import java.io.BufferedReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * WireGuard configuration.
 */
public final class WireGuardConfig {
    /**
     * Never null, because the constructor rejects a missing section with NullPointerException.
     */
    public final InterfaceSection interfaceSection;
    /**
     * These are unmodifiable copies, so later changes to the builder's lists do not reach them.
     */
    public final List peers;
    public final List proxies;

    /**
     * builder.interfaceSection must be non-null; peers and proxies are copied, and a null element
     * throws NullPointerException.
     */
    public WireGuardConfig(ConfigBuilder builder) {
        interfaceSection = Objects.requireNonNull(builder.interfaceSection, "An [Interface] section is required");
        peers = unmodifiableList(builder.peers);
        proxies = unmodifiableList(builder.proxies);
    }

    /**
     * Parse a WireGuard configuration.
     *
     * @param lines the configuration, with one line per element
     * @return a WireGuard configuration
     */
    public static WireGuardConfig parse(final BufferedReader lines) {
        // Catching Throwable lets IOException from readLine and BadConfigException pass through
        // sneakyThrow with their type unchanged, so callers get the original exception without a
        // throws clause.
        try {
            final var builder = new ConfigBuilder();
            // iface pools lines from every [Interface] section. peer is one reused buffer that is
            // cleared after each addPeer call, so anything addPeer keeps by reference is emptied.
            final ArrayList iface = new ArrayList<>();
            final ArrayList peer = new ArrayList<>();
            boolean inPeer = false;
            boolean inInterface = false;
            // seenInterface stays set after a later [Peer] header and only feeds the final check
            // that some [Interface] header appeared.
            boolean seenInterface = false;

            String line;
            for (; ; ) {
                line = lines.readLine();
                if (line == null) break;

                final var commentIndex = line.indexOf('#');
                if (commentIndex != -1)
                    line = line.substring(0, commentIndex);
                line = line.trim();
                if (line.isEmpty()) continue;

                // A header closes the current peer first, so two [Peer] headers in a row hand
                // addPeer an empty list.
                if (line.startsWith("[")) {
                    if (inPeer) {
                        builder.addPeer(peer);
                        peer.clear();
                    }
                    // The match is whole-line and case-insensitive: '[peer]' is accepted, but any
                    // other bracketed text rejects the file.
                    if ("[Interface]".equalsIgnoreCase(line)) {
                        inPeer = false;
                        inInterface = true;
                        seenInterface = true;
                    } else if ("[Peer]".equalsIgnoreCase(line)) {
                        inInterface = false;
                        inPeer = true;
                    } else {
                        throw new BadConfigException(null);
                    }
                } else if (inInterface) {
                    iface.add(line);
                } else if (inPeer) {
                    peer.add(line);
                } else {
                    // Content before the first header belongs to no section, so it rejects the
                    // file.
                    throw new BadConfigException(null);
                }
            }
            // The last peer has no following header to flush it.
            if (inPeer) builder.addPeer(peer);
            // An empty file, or one with only [Peer] sections, fails here.
            if (!seenInterface) throw new BadConfigException(null);
            // Interface lines are parsed only after the whole reader has been read, so keys from
            // several [Interface] sections are merged in file order.
            builder.interfaceSection = parseInterface(iface);

            return new WireGuardConfig(builder);
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Builds the interface section from its "key = value" lines. */
    private static InterfaceSection parseInterface(final List lines) throws Throwable {
        final var builder = new InterfaceBuilder();
        // These are local aliases of the builder's own sets, so additions land in the builder
        // directly.
        final Set excluded = builder.excludedApplications;
        final Set included = builder.includedApplications;
        for (final Object entry : lines) {
            // A line that ConfigLine.parse cannot split yields an empty Optional, and the
            // exception from ExceptionSupplier(0) is thrown.
            final ConfigLine configLine = (ConfigLine) ConfigLine.parse((CharSequence) entry).orElseThrow(new ExceptionSupplier(0));
            final String value = configLine.value;
            switch (configLine.key.toLowerCase(Locale.ENGLISH)) {
                case "excludedapplications":
                    // Repeated keys add to the set, and repeated application names collapse into
                    // one entry.
                    excluded.addAll(unmodifiableList(Arrays.asList(ConfigLine.LIST_SEPARATOR.split(value))));
                    break;
                case "includedapplications":
                    included.addAll(unmodifiableList(Arrays.asList(ConfigLine.LIST_SEPARATOR.split(value))));
                    break;
                case "privatekey":
                    try {
                        // A second PrivateKey line replaces the first.
                        builder.keyPair = new CallRecord(CurveKey.fromBase64(value));
                    } catch (final KeyFormatException e) {
                        throw new BadConfigException(e);
                    }
                    break;
                case "address":
                    try {
                        // The first part that fails to parse aborts the whole key, wrapped in
                        // BadConfigException.
                        for (final String part : ConfigLine.LIST_SEPARATOR.split(value))
                            builder.addresses.add(NetworkAddress.parse(part));
                    } catch (final ConfigParseException e) {
                        throw new BadConfigException(e);
                    }
                    break;
                case "dns":
                    try {
                        for (final String part : ConfigLine.LIST_SEPARATOR.split(value)) {
                            try {
                                final InetAddress address = Addresses.parse(part);
                                builder.dnsServers.add(address);
                            } catch (final ConfigParseException e) {
                                // Entries that are not addresses but look like domain names are search domains
                                if (e.targetClass != InetAddress.class || !Addresses.DOMAIN_NAME.matcher(part).matches())
                                    throw e;
                                builder.dnsSearchDomains.add(part);
                            }
                        }
                    } catch (final ConfigParseException e) {
                        // Wraps the first DNS entry that is neither an address nor a domain-like
                        // name. Entries parsed before it sit in a builder that is then discarded.
                        throw new BadConfigException(e);
                    }
                    break;
                case "preup":
                    // Hook lines keep file order, one entry per line, with no splitting on
                    // separators.
                    builder.preUp.add(value);
                    break;
                case "postup":
                    builder.postUp.add(value);
                    break;
                case "predown":
                    builder.preDown.add(value);
                    break;
                case "postdown":
                    builder.postDown.add(value);
                    break;
                case "h1":
                    // A blank value resets the field to empty, so 'H1 =' undoes an earlier H1
                    // line.
                    builder.h1 = optionalText(value);
                    break;
                case "h2":
                    builder.h2 = optionalText(value);
                    break;
                case "h3":
                    builder.h3 = optionalText(value);
                    break;
                case "h4":
                    builder.h4 = optionalText(value);
                    break;
                case "i1":
                    builder.i1 = optionalText(value);
                    break;
                case "i2":
                    builder.i2 = optionalText(value);
                    break;
                case "i3":
                    builder.i3 = optionalText(value);
                    break;
                case "i4":
                    builder.i4 = optionalText(value);
                    break;
                case "i5":
                    builder.i5 = optionalText(value);
                    break;
                case "j1":
                case "j2":
                case "j3":
                case "itime":
                    // Accepted but ignored
                    break;
                case "jc":
                    // For example, 'Jc = 0' leaves jc empty, 'Jc = 5' stores 5 and 'Jc = 201'
                    // throws.
                    builder.jc = parseOptionalInt(value, 0, 200);
                    break;
                case "jmin":
                    builder.jmin = parseOptionalInt(value, 0, 1280);
                    break;
                case "jmax":
                    builder.jmax = parseOptionalInt(value, 0, 1280);
                    break;
                case "s1":
                    builder.s1 = parseOptionalInt(value, 0, 1280);
                    break;
                case "s2":
                    builder.s2 = parseOptionalInt(value, 0, 1280);
                    break;
                case "s3":
                    // Any non-negative int is accepted, and text beyond int range fails in
                    // parseInt and becomes BadConfigException.
                    builder.s3 = parseOptionalInt(value, 0, Integer.MAX_VALUE);
                    break;
                case "s4":
                    builder.s4 = parseOptionalInt(value, 0, Integer.MAX_VALUE);
                    break;
                case "mtu":
                    // With min 68, 'MTU = 0' throws instead of meaning unset.
                    builder.mtu = parseOptionalInt(value, 68, 65535);
                    break;
                case "listenport":
                    // Port 0 yields empty, the same as leaving ListenPort out.
                    builder.listenPort = parseOptionalInt(value, 0, 65535);
                    break;
                case "domainblockingenabled":
                    try {
                        // parseBoolean treats only a case-insensitive 'true' as true, so 'yes' or
                        // '1' store false.
                        builder.domainBlockingEnabled = Optional.of(Boolean.parseBoolean(value));
                    } catch (final Exception e) {
                        throw new BadConfigException(null);
                    }
                    break;
                default:
                    // Any unrecognised key rejects the whole configuration.
                    throw new BadConfigException(null);
            }
        }
        // Parsing fails without a PrivateKey line.
        if (builder.keyPair == null) throw new BadConfigException(null);
        // Either application list may be used alone, but never both at once.
        if (!included.isEmpty() && !excluded.isEmpty()) throw new BadConfigException(null);
        return new InterfaceSection(builder);
    }

    /** Trimmed text, or empty when the value is blank. */
    private static Optional<String> optionalText(final String value) {
        // '  abc  ' yields Optional.of("abc"), and '   ' yields empty.
        return value.trim().isEmpty() ? Optional.empty() : Optional.of(value.trim());
    }

    /** Parses an integer within [min, max]; zero means unset. */
    private static Optional<Integer> parseOptionalInt(final String value, final int min, final int max) throws BadConfigException {
        try {
            // Integer.parseInt does not trim, so ' 5' fails here and is wrapped below.
            final int parsed = Integer.parseInt(value);
            if (parsed < min || parsed > max)
                throw new BadConfigException(null);
            if (parsed < 0)
                throw new BadConfigException(null);
            // Zero passes the range check only when min is 0, and then maps to empty; '1500' with
            // range 68..65535 returns Optional.of(1500).
            return parsed == 0 ? Optional.empty() : Optional.of(parsed);
        } catch (final NumberFormatException e) {
            throw new BadConfigException(e);
        }
    }

    private static List unmodifiableList(final List list) {
        // Copying detaches the result from the source list while keeping its order.
        final ArrayList copy = new ArrayList<>(list.size());
        for (final Object e : list) copy.add(Objects.requireNonNull(e));
        return Collections.unmodifiableList(copy);
    }

    /** Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast makes the compiler treat T as RuntimeException at call sites, so no
        // throws clause is needed. The object thrown keeps its real type, and the return type lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    @Override
    public final boolean equals(final Object obj) {
        // instanceof also returns false for null, so equals(null) is false.
        if (!(obj instanceof WireGuardConfig)) return false;
        final var other = (WireGuardConfig) obj;
        return interfaceSection.equals(other.interfaceSection) &&
                peers.equals(other.peers) &&
                proxies.equals(other.proxies);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two consistent.
        return Objects.hash(interfaceSection, peers, proxies);
    }

    @Override
    public final String toString() {
        // Shows peer and proxy counts rather than their contents, for example '(Config X (2 peers,
        // 0 proxies))' where X is the interface section's text.
        return "(Config " + interfaceSection + " (" + peers.size() + " peers, " + proxies.size() + " proxies))";
    }
}
