/*
 * Suspend frame for Operators.catchErrors; error keeps a throwable across a suspension.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThrowingContinuation extends ContinuationImpl {
  public Object result;
  public Throwable error;
  public int label;

  public ThrowingContinuation(Continuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit flags resumption, and catchErrors is re-entered with only this frame.
    this.label |= 0x80000000;
    return Operators.catchErrors(null, null, null, this);
  }
}
