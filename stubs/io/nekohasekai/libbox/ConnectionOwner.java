// Stand-in for libbox's ConnectionOwner: an answer type the platform never fills here.
package io.nekohasekai.libbox;

public final class ConnectionOwner {
}
