/*
 * One suspendable operation that takes an Outcome and a caller continuation.
 */
package app.continuation;

import kotlin.coroutines.Continuation;

public interface SuspendFunction {
  Object execute(Outcome cont, Continuation completion);
}
