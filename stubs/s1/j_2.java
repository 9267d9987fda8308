// Stands in for a Kotlin suspend function type taking one argument (SuspendCallContinuation's
// body).
package s1;

public interface j_2 {
  Object d(Object value, kotlin.coroutines.Continuation completion);
}
