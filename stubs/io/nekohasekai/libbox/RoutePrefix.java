// Stand-in for libbox's RoutePrefix: an address and its prefix length.
package io.nekohasekai.libbox;

public record RoutePrefix(String address, int prefix) {
}
