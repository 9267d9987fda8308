// Stand-in for libbox's WIFIState: an answer type the platform never fills here.
package io.nekohasekai.libbox;

public final class WIFIState {
}
