// Stand-in for libbox's LocalDNSTransport: an answer type the platform never fills here.
package io.nekohasekai.libbox;

public final class LocalDNSTransport {
}
