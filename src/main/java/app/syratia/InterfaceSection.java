/*
 * Freezes an InterfaceBuilder into a value object. The constructor copies each set into an
 * unmodifiable LinkedHashSet and each list with List.copyOf, so later changes to the builder don't
 * show here. keyPair and the Optionals are taken as the same references. equals and hashCode both
 * work over fields(), one list of all twenty-nine values in a fixed order, so two sections match
 * exactly when every field matches under its own equals.
 */
package app.syratia;

import calls.CallRecord;

import crypto.CurveKey;

import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** The [Interface] section: an immutable copy of an InterfaceBuilder. */
public final class InterfaceSection {
    public final Set<String> excludedApplications;
    public final Set<String> includedApplications;
    public final CallRecord keyPair;
    public final Set<NetworkAddress> addresses;
    public final Set<InetAddress> dnsServers;
    public final Set<String> dnsSearchDomains;
    public final List<String> preUp;
    public final List<String> postUp;
    public final List<String> preDown;
    public final List<String> postDown;
    public final Optional<String> h1;
    public final Optional<String> h2;
    public final Optional<String> h3;
    public final Optional<String> h4;
    public final Optional<String> i1;
    public final Optional<String> i2;
    public final Optional<String> i3;
    public final Optional<String> i4;
    public final Optional<String> i5;
    public final Optional<Integer> jc;
    public final Optional<Integer> jmin;
    public final Optional<Integer> jmax;
    public final Optional<Integer> s1;
    public final Optional<Integer> s2;
    public final Optional<Integer> s3;
    public final Optional<Integer> s4;
    public final Optional<Integer> mtu;
    public final Optional<Integer> listenPort;
    public final Optional<Boolean> domainBlockingEnabled;

    public InterfaceSection(final InterfaceBuilder builder) {
        excludedApplications = copy(builder.excludedApplications);
        includedApplications = copy(builder.includedApplications);
        keyPair = builder.keyPair;
        addresses = copy(builder.addresses);
        dnsServers = copy(builder.dnsServers);
        dnsSearchDomains = copy(builder.dnsSearchDomains);
        // List.copyOf rejects null elements, so a null hook line in the builder throws
        // NullPointerException here; the copy is unmodifiable.
        preUp = List.copyOf(builder.preUp);
        postUp = List.copyOf(builder.postUp);
        preDown = List.copyOf(builder.preDown);
        postDown = List.copyOf(builder.postDown);
        h1 = builder.h1;
        h2 = builder.h2;
        h3 = builder.h3;
        h4 = builder.h4;
        i1 = builder.i1;
        i2 = builder.i2;
        i3 = builder.i3;
        i4 = builder.i4;
        i5 = builder.i5;
        jc = builder.jc;
        jmin = builder.jmin;
        jmax = builder.jmax;
        s1 = builder.s1;
        s2 = builder.s2;
        s3 = builder.s3;
        s4 = builder.s4;
        mtu = builder.mtu;
        listenPort = builder.listenPort;
        domainBlockingEnabled = builder.domainBlockingEnabled;
    }

    /** An unmodifiable copy that keeps the order. */
    private static <T> Set<T> copy(final Set<T> set) {
        // The LinkedHashSet copy keeps the builder's iteration order, and the wrapper makes add or
        // remove throw UnsupportedOperationException.
        return Collections.unmodifiableSet(new LinkedHashSet<>(set));
    }

    /**
     * List.of rejects null elements, so equals and hashCode need a non-null keyPair.
     */
    private List<Object> fields() {
        return List.of(excludedApplications, includedApplications, keyPair, addresses, dnsServers,
                dnsSearchDomains, preUp, postUp, preDown, postDown, h1, h2, h3, h4, i1, i2, i3, i4, i5,
                jc, jmin, jmax, s1, s2, s3, s4, mtu, listenPort, domainBlockingEnabled);
    }

    @Override
    public final boolean equals(final Object obj) {
        // Set fields compare as Set.equals does, without regard to order, while the lists compare
        // in order: addresses {a, b} and {b, a} are equal, but preUp [x, y] and [y, x] are not.
        return obj instanceof InterfaceSection && fields().equals(((InterfaceSection) obj).fields());
    }

    @Override
    public final int hashCode() {
        // Agrees with equals because both use the same fields() list; list hashes depend on order,
        // set hashes don't.
        return fields().hashCode();
    }

    @Override
    public final String toString() {
        // Only the public key is shown; the private key never leaves the section.
        return "(Interface " + ((CurveKey) keyPair.value).toBase64() + ")";
    }
}
