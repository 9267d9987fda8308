// Stands in for the Kotlin coroutine runtime's ChannelIterator; both calls are suspend calls.
package w2;

public interface b_2 {
  /** Gives Boolean.TRUE while an element is left, or COROUTINE_SUSPENDED. */
  Object hasNext(kotlin.coroutines.Continuation completion);

  /** Gives the next element, or COROUTINE_SUSPENDED. */
  Object next(kotlin.coroutines.Continuation completion);
}
