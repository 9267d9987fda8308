/*
 * Suspend frame for Operators.collectInto that keeps source and target across suspensions.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
  public o2.n source;
  public j0.a_2 target;
  public Object result;
  public int label;

  public ResultContinuation(Continuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit flags resumption, and collectInto is then called again with only this frame.
    this.label |= 0x80000000;
    return Operators.collectInto(null, this);
  }
}
