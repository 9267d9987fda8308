/*
 * Suspend frame for block.d: block is fixed at construction, and the other fields change across
 * suspensions.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BlockContinuation extends ContinuationImpl {
  public final g3.b_2 block;
  public g3.b_2 stage;
  public Outcome next;
  public y2.i tail;
  public Object result;
  public int label;

  public BlockContinuation(g3.b_2 block, Continuation completion) {
    super(completion);
    this.block = block;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= 0x80000000;
    // Resumption re-enters block.d, passing this frame instead of a fresh argument.
    return block.d(null, this);
  }
}
