/*
 * Declares accept, one call taking a value and a ContinuationImpl to go on through.
 */
package app.continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface Collector {
  Object accept(Object value, ContinuationImpl completion);
}
