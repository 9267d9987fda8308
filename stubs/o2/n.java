// Stands in for the Kotlin runtime type that collectInto reads its values from.
package o2;

public interface n {
  /** A suspend call: gives Boolean.TRUE while a value is left, or COROUTINE_SUSPENDED. */
  Object hasNext(kotlin.coroutines.Continuation completion);

  Object next();
}
