/*
 * Suspend frame for block.d; pending keeps a y1.n across suspensions while block stays fixed.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValueContinuation extends ContinuationImpl {
  public final g3.b_2 block;
  public y1.n pending;
  public Object result;
  public int label;

  public ValueContinuation(g3.b_2 block, Continuation completion) {
    super(completion);
    this.block = block;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit flags a resumed frame before block.d runs again.
    this.label |= 0x80000000;
    return block.d(null, this);
  }
}
