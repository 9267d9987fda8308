// Stand-in for libbox's SystemProxyStatus: an answer type the platform never fills here.
package io.nekohasekai.libbox;

public final class SystemProxyStatus {
}
