// Stand-in for libbox's NetworkInterface: one of the platform's network interfaces.
package io.nekohasekai.libbox;

/**
 * Only four setters, each storing its argument unchecked.
 */
public final class NetworkInterface {
    public String name;
    public int index;
    public int mtu;
    public StringIterator addresses;

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMTU(int mtu) {
        this.mtu = mtu;
    }

    public void setAddresses(StringIterator addresses) {
        this.addresses = addresses;
    }
}
