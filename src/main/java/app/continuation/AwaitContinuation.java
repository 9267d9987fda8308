/*
 * Holds forwardAll's locals and label across a suspension, and resuming calls forwardAll again
 * with this frame.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AwaitContinuation extends ContinuationImpl {
  public Outcome context;
  public w2.b_2 step;
  public w2.g_2 state;
  public boolean flag;
  public Object result;
  public int label;

  public AwaitContinuation(Continuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit flags a resumption, and the low bits keep the state number.
    this.label |= 0x80000000;
    return Operators.forwardAll(null, null, false, this);
  }
}
