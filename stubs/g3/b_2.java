// Stands in for a Kotlin suspend block type taking one argument (the block of BlockContinuation
// and ValueContinuation, and catchErrors' handler).
package g3;

public interface b_2 {
  Object d(Object value, kotlin.coroutines.Continuation completion);
}
