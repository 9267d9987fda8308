/*
 * Suspend frame for body.d; interceptor survives suspensions and result takes the resumed value.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation extends ContinuationImpl {
  public final s1.j_2 body;
  public y2.i interceptor;
  public Object result;
  public int label;

  public SuspendCallContinuation(s1.j_2 body, Continuation completion) {
    super(completion);
    this.body = body;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Flags resumption with the sign bit, then re-enters body.d with this frame.
    this.label |= 0x80000000;
    return body.d(null, this);
  }
}
