package app.continuation;

public final class AwaitContinuation extends i2.c_2 {
  public Outcome context;
  public w2.b_2 step;
  public w2.g_2 state;
  public boolean flag;
  public Object result;
  public int label;

  public AwaitContinuation(g2.d_2 completion) {
    super(completion);
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    // Sets the top bit of label, then re-enters forwardAll with null and false arguments; the
    // state travels in this object's fields.
    this.label |= 0x80000000;
    return Operators.forwardAll(null, null, false, this);
  }
}
