// Stand-in for libbox's RoutePrefixIterator.
package io.nekohasekai.libbox;

import java.util.Iterator;

/**
 * Next past the end throws NoSuchElementException.
 */
public final class RoutePrefixIterator {
    public final Iterator<RoutePrefix> iterator;

    public RoutePrefixIterator(Iterator<RoutePrefix> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public RoutePrefix next() {
        return iterator.next();
    }
}
