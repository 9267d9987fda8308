// Stand-in for the Kotlin runtime's joinToString.
package r2;

public final class f_2 {
    public static String M(Iterable items, CharSequence separator) {
        return String.join(separator, (Iterable<CharSequence>) items);
    }
}
