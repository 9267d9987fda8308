/*
 * Holds the mutable [Interface] values until InterfaceSection's constructor reads every field and
 * makes its own copies, so the builder can change later without touching a section built from it.
 * The sets are LinkedHashSets: a repeated entry is kept once, and the first insertion order is
 * kept. The hook lists are ArrayLists and keep repeats. Every Optional starts as Optional.empty(),
 * and keyPair starts null.
 */
package app.syratia;

import calls.CallRecord;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/** The mutable [Interface] fields that WireGuardConfig fills in; everything starts empty. */
public final class InterfaceBuilder {
    public final Set<String> excludedApplications = new LinkedHashSet<>();
    public final Set<String> includedApplications = new LinkedHashSet<>();
    /**
     * Used as a key pair: name is the private CurveKey and value the public one, which
     * InterfaceSection.toString casts to CurveKey.
     */
    public CallRecord keyPair;
    public final Set<NetworkAddress> addresses = new LinkedHashSet<>();
    public final Set<InetAddress> dnsServers = new LinkedHashSet<>();
    public final Set<String> dnsSearchDomains = new LinkedHashSet<>();
    /**
     * Lists rather than sets, so each hook line keeps its place and repeats survive.
     */
    public final List<String> preUp = new ArrayList<>();
    public final List<String> postUp = new ArrayList<>();
    public final List<String> preDown = new ArrayList<>();
    public final List<String> postDown = new ArrayList<>();
    public Optional<String> h1 = Optional.empty();
    public Optional<String> h2 = Optional.empty();
    public Optional<String> h3 = Optional.empty();
    public Optional<String> h4 = Optional.empty();
    public Optional<String> i1 = Optional.empty();
    public Optional<String> i2 = Optional.empty();
    public Optional<String> i3 = Optional.empty();
    public Optional<String> i4 = Optional.empty();
    public Optional<String> i5 = Optional.empty();
    public Optional<Integer> jc = Optional.empty();
    public Optional<Integer> jmin = Optional.empty();
    public Optional<Integer> jmax = Optional.empty();
    public Optional<Integer> s1 = Optional.empty();
    public Optional<Integer> s2 = Optional.empty();
    public Optional<Integer> s3 = Optional.empty();
    public Optional<Integer> s4 = Optional.empty();
    public Optional<Integer> mtu = Optional.empty();
    public Optional<Integer> listenPort = Optional.empty();
    public Optional<Boolean> domainBlockingEnabled = Optional.empty();
}
