/*
 * Checks NameExtractor's two kinds: kind 0 yields the simple class name of the object it is given,
 * and kind 1 yields an address's numeric text.
 */
package app.syratia;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import javax.net.SocketFactory;

import org.junit.Test;

public class NameExtractorTest {
    @Test
    public void kindZeroGivesTheSocketFactorysSimpleClassName() {
        assertEquals("DefaultSocketFactory", new NameExtractor(0).apply(SocketFactory.getDefault()));
    }

    @Test
    public void otherKindGivesTheAddressTextNotItsName() throws Exception {
        InetAddress address = InetAddress.getByAddress("tunnel.example", new byte[] {10, 0, 0, 1});
        assertEquals("10.0.0.1", new NameExtractor(1).apply(address));
    }
}
