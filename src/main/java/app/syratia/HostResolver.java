/*
 * Contract that maps a host name to its addresses or fails with UnknownHostException.
 */
package app.syratia;

import java.net.InetAddress;
import java.net.UnknownHostException;

public interface HostResolver {
    InetAddress[] resolve(String hostname) throws UnknownHostException;
}
