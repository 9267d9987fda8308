/*
 * Suspend frame for owner.f, linked to the calling ContinuationImpl; result receives the resumed
 * value.
 */
package app.continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NestedContinuation extends ContinuationImpl {
  public final y1.n owner;
  public y1.n stage;
  public Object saved;
  public Object result;
  public int label;

  public NestedContinuation(y1.n owner, ContinuationImpl completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit flags resumption before owner.f is re-entered.
    this.label |= 0x80000000;
    return owner.f(null, this);
  }
}
