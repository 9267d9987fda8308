// Stand-in for the Kotlin runtime's map capacity helper.
package collect;

public final class MapSizing {
    /** A hash map capacity that holds size entries without resizing. */
    public static int capacityFor(int size) {
        return size < 3 ? size + 1 : (int) (size / 0.75f + 1f);
    }
}
