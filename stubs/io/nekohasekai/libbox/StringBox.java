// Stand-in for libbox's StringBox: one string handed over by the core.
package io.nekohasekai.libbox;

public final class StringBox {
    private final String value;

    public StringBox(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
