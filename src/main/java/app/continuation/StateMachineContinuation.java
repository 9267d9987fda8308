/*
 * Suspend frame for owner.produce that keeps first, next, buffer, step and saved across
 * suspensions.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import u2.b1_2;

public final class StateMachineContinuation extends ContinuationImpl {
  public final Producer owner;
  public Producer first;
  public Outcome next;
  public b1_2 buffer;
  public Step step;
  public Object saved;
  public Object result;
  public int label;

  public StateMachineContinuation(Producer owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit flags a resumption, and the low bits keep the state.
    this.label |= 0x80000000;
    this.owner.produce(null, this);
    // produce's own return value is ignored, and the caller is always told the coroutine
    // suspended.
    return CoroutineSingletons.COROUTINE_SUSPENDED;
  }
}
