// Stands in for a Kotlin coroutine runtime type that continuations hold in a field; nothing here
// calls it.
package y2;

public interface i {
}
