// Stand-in for libbox's StringIterator.
package io.nekohasekai.libbox;

public interface StringIterator {
    boolean hasNext();

    int len();

    String nextString();
}
