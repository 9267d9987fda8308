// Stand-in for the Kotlin runtime's EmptyIterator: the one shared iterator over nothing.
package d2;

import java.util.Collections;
import java.util.Iterator;

public final class q_2 {
    public static final Iterator f = Collections.emptyIterator();
}
