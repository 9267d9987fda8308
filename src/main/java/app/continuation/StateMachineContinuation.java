package app.continuation;

import u2.b1_2;

public final class StateMachineContinuation extends i2.c_2 {
  public final Producer owner;
  public Producer first;
  public Outcome next;
  public b1_2 buffer;
  public Step step;
  public Object saved;
  public Object result;
  public int label;

  public StateMachineContinuation(Producer owner, g2.d_2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    this.label |= 0x80000000;
    // The value returned by produce is dropped; resuming always reports the constant below.
    this.owner.produce(null, this);
    return h2.a_2.COROUTINE_SUSPENDED;
  }
}
