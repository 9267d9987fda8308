/*
 * Declares produce, one call taking a value and a plain Continuation completion.
 */
package app.continuation;

import kotlin.coroutines.Continuation;

public interface Producer {
  Object produce(Object value, Continuation completion);
}
