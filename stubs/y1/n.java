// Stands in for a Kotlin suspend function type taking one argument (NestedContinuation's owner).
package y1;

public interface n {
  Object f(Object value, kotlin.coroutines.jvm.internal.ContinuationImpl completion);
}
