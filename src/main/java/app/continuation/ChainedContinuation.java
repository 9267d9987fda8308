/*
 * Suspend frame for owner.accept, chained to the caller's frame; right receives each resumed
 * value.
 */
package app.continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChainedContinuation extends ContinuationImpl {
  public final Collector owner;
  public Collector first;
  public Object left;
  public Object right;
  public int label;

  public ChainedContinuation(Collector owner, ContinuationImpl completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object right) {
    this.right = right;
    // Flags resumption with the sign bit before owner.accept is re-entered.
    this.label |= 0x80000000;
    return owner.accept(null, this);
  }
}
