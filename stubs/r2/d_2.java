// Stand-in for the Kotlin runtime's lazy sequences: kind 1 maps each item through fn, kind 0 keeps
// the items that fn accepts.
package r2;

import java.util.Iterator;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class d_2 implements Iterable {
    public final Iterable source;
    public final Object fn;
    public final int kind;

    public d_2(Iterable source, Object fn, int kind) {
        this.source = source;
        this.fn = fn;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        Stream items = StreamSupport.stream(source.spliterator(), false);
        return (kind == 1 ? items.map((Function) fn) : items.filter((Predicate) fn)).iterator();
    }
}
