// Stand-in for the Kotlin runtime's not-null filter.
package r2;

import java.util.function.Predicate;

public final class g_2 implements Predicate {
    @Override
    public boolean test(Object item) {
        return item != null;
    }
}
