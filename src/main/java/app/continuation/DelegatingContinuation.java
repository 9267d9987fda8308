/*
 * Suspend frame for body.start: value receives each resumed result, and next and saved outlive
 * each suspension.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {
  public final Source body;
  public Outcome next;
  public Object saved;
  public Object value;
  public int label;

  public DelegatingContinuation(Source body, Continuation completion) {
    super(completion);
    this.body = body;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.value = value;
    // The sign bit marks a resumed frame, and the state number stays in the low bits.
    this.label |= 0x80000000;
    return body.start(null, this);
  }
}
