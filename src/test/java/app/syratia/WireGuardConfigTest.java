/*
 * Drives WireGuardConfig.parse over text configs and checks the parsed InterfaceSection fields,
 * the raw peer lines, equality and toString, plus the inputs that must fail with
 * BadConfigException. The helpers wrap text in a BufferedReader, and iface prepends an [Interface]
 * header and the required PrivateKey so a test writes only the lines it is about. Further cases
 * cover range limits, DNS splitting, and how repeated sections merge or accumulate.
 */
package app.syratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import calls.CallRecord;

import crypto.CurveKey;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.Test;

public class WireGuardConfigTest {
    /**
     * Base64 of 32 bytes, used for PrivateKey and PublicKey in every config meant to parse, so
     * valid cases don't fail on the key.
     */
    private static final String KEY = Base64.getEncoder().encodeToString(new byte[32]);

    private static WireGuardConfig parse(final String text) {
        return WireGuardConfig.parse(new BufferedReader(new StringReader(text)));
    }

    /** Parses an [Interface] section holding the key and the given lines. */
    private static InterfaceSection iface(final String lines) {
        return parse("[Interface]\nPrivateKey = " + KEY + "\n" + lines).interfaceSection;
    }

    /**
     * The config text doubles as the assertion message, so a failing case names the config that
     * slipped through.
     */
    private static void assertRejected(final String text) {
        assertThrows(text, BadConfigException.class, () -> parse(text));
    }

    @Test
    public void parsesFullConfig() throws Exception {
        final String text = "# a full config\n"
                + "[Interface]\n"
                + "PrivateKey = " + KEY + "\n"
                + "Address = 10.0.0.2/24, fd00::2/64\n"
                + "DNS = 1.1.1.1, 2606:4700::1111\n"
                + "MTU = 1280\n"
                + "ListenPort = 51820\n"
                + "ExcludedApplications = com.a, com.b\n"
                + "PreUp = echo preup\nPostUp = echo postup\nPreDown = echo predown\nPostDown = echo postdown\n"
                + "Jc = 4\nJmin = 40\nJmax = 70\nS1 = 0\nS2 = 15\nS3 = 20\nS4 = 5\n"
                + "H1 = 1\nH2 = 2\nH3 = 3\nH4 = 4\nI1 = <b 0x01>\nI5 = x\n"
                + "J1 = ignored\nItime = 10\n"
                + "DomainBlockingEnabled = TRUE\n"
                + "\n[Peer]\nPublicKey = " + KEY + "\nEndpoint = 1.2.3.4:51820\n"
                + "[peer]\nPublicKey = " + KEY + "\n";
        // Parsing the same text twice must give equal configs with equal hash codes, so equality
        // compares parsed content, not identity.
        final WireGuardConfig config = parse(text);
        final WireGuardConfig again = parse(text);
        assertEquals(config, again);
        assertEquals(config.hashCode(), again.hashCode());

        final InterfaceSection section = config.interfaceSection;
        assertEquals(Set.of(NetworkAddress.parse("10.0.0.2/24"), NetworkAddress.parse("fd00::2/64")), section.addresses);
        assertEquals(Set.of(InetAddress.getByName("1.1.1.1"), InetAddress.getByName("2606:4700::1111")), section.dnsServers);
        assertEquals(Optional.of(1280), section.mtu);
        assertEquals(Optional.of(51820), section.listenPort);
        assertEquals(Set.of("com.a", "com.b"), section.excludedApplications);
        assertEquals(List.of("echo postdown"), section.postDown);
        assertEquals(Optional.of(4), section.jc);
        // S1 = 0 reads back as empty, as ListenPort = 0 does in checksRanges: zero is kept as
        // unset.
        assertEquals(Optional.empty(), section.s1);
        assertEquals(Optional.of("<b 0x01>"), section.i1);
        assertEquals(Optional.of(true), section.domainBlockingEnabled);
        // Peer sections keep their lines as text without the header, and the lower-case [peer]
        // header still opens a second peer.
        assertEquals(List.of("PublicKey = " + KEY, "Endpoint = 1.2.3.4:51820"), config.peers.get(0));

        // CallRecord's value here is the public key for KEY, as
        // generateKeyPairDerivesPublicFromClampedPrivate checks; toString must show it, count both
        // peers and keep the private key text out.
        final String publicKey = ((CurveKey) new CallRecord(CurveKey.fromBase64(KEY)).value).toBase64();
        assertEquals("(Config (Interface " + publicKey + ") (2 peers, 0 proxies))", config.toString());
        assertFalse(config.toString().contains(KEY));
    }

    @Test
    public void rejectsMalformedConfigs() {
        final String key = "PrivateKey = " + KEY + "\n";
        // Rejected in turn: a key before any header, a [Proxy] section, text after a header, an
        // unknown key, a line without '=', no [Interface], no PrivateKey, an unparsable key,
        // Included and Excluded applications together, and prefixes past 32 for IPv4 and 128 for
        // IPv6.
        assertRejected(key + "[Interface]\n");
        assertRejected("[Interface]\n" + key + "[Proxy]\n");
        assertRejected("[Interface] x\n" + key);
        assertRejected("[Interface]\n" + key + "Unknown = 1\n");
        assertRejected("[Interface]\n" + key + "NoEquals\n");
        assertRejected("[Peer]\nPublicKey = " + KEY + "\n");
        assertRejected("[Interface]\nAddress = 10.0.0.2/24\n");
        assertRejected("[Interface]\nPrivateKey = abc\n");
        assertRejected("[Interface]\n" + key + "IncludedApplications = a\nExcludedApplications = b\n");
        assertRejected("[Interface]\n" + key + "Address = 10.0.0.2/33\n");
        assertRejected("[Interface]\n" + key + "Address = fd00::2/129\n");
    }

    @Test
    public void checksRanges() {
        final String key = "[Interface]\nPrivateKey = " + KEY + "\n";
        // Jc = 201 is past its limit, and MTU = 0 and S1 = -1 fail, while ListenPort = 0 is
        // accepted but reads as empty and S3 takes the full int range.
        assertRejected(key + "Jc = 201\n");
        assertRejected(key + "MTU = 0\n");
        assertRejected(key + "S1 = -1\n");
        assertEquals(Optional.empty(), iface("ListenPort = 0\n").listenPort);
        assertEquals(Optional.of(Integer.MAX_VALUE), iface("S3 = 2147483647\n").s3);
    }

    @Test
    public void splitsDnsIntoServersAndSearchDomains() throws Exception {
        // "localhost" stays a search domain: names are never looked up.
        final InterfaceSection section = iface("DNS = 1.1.1.1, fd00::53, localhost, corp.example\n");
        assertEquals(Set.of(InetAddress.getByName("1.1.1.1"), InetAddress.getByName("fd00::53")), section.dnsServers);
        assertEquals(Set.of("localhost", "corp.example"), section.dnsSearchDomains);
        // A name with characters a host name can't hold fails the whole config instead of being
        // dropped.
        assertRejected("[Interface]\nPrivateKey = " + KEY + "\nDNS = bad_name!\n");
    }

    @Test
    public void mergesAndAccumulates() throws Exception {
        // The second header, spelled [INTERFACE], merges into the first, and the empty [Peer]
        // still counts as a peer.
        final WireGuardConfig config = parse("[Interface]\n"
                + "PrivateKey = " + KEY + "\n"
                + "PreUp = a   # trailing comment\n"
                + "H1 = 5\n"
                + "ExcludedApplications = x, y\n"
                + "[Peer]\n"
                + "[Peer]\n"
                + "PublicKey = " + KEY + "\n"
                + "[INTERFACE]\n"
                + "   # only a comment\n"
                + "PreUp = b\n"
                + "H1 =\n"
                + "ExcludedApplications = y, z\n"
                + "Address = 10.0.0.2\n");
        final InterfaceSection section = config.interfaceSection;
        // List keys accumulate across sections, a trailing # comment is cut from the value, an
        // empty H1 clears the earlier 5, set keys take the union, and a bare address gets a /32
        // prefix.
        assertEquals(List.of("a", "b"), section.preUp);
        assertEquals(Optional.empty(), section.h1);
        assertEquals(Set.of("x", "y", "z"), section.excludedApplications);
        assertEquals(Set.of(NetworkAddress.parse("10.0.0.2/32")), section.addresses);
        assertEquals(List.of(List.of(), List.of("PublicKey = " + KEY)), config.peers);
    }
}
