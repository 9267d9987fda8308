// Stand-in for libbox's Libbox: the core's global setup.
package io.nekohasekai.libbox;

public final class Libbox {
    /** The stand-in runs no engine, so there is nothing to set up. */
    public static void setup(SetupOptions options) {
    }
}
