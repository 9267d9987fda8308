// Stands in for the Kotlin runtime's mutable list, the list collectInto fills.
package j0;

public final class a_2 extends java.util.ArrayList<Object> {
}
