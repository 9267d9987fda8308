package app.continuation;

public final class SuspendCallContinuation extends i2.c_2 {
  public final s1.j_2 body;
  public y2.i interceptor;
  public Object result;
  public int label;

  public SuspendCallContinuation(s1.j_2 body, g2.d_2 completion) {
    super(completion);
    this.body = body;
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    // Sets the top bit of label after storing the result, then re-enters body with null as its
    // first argument.
    this.label |= 0x80000000;
    return body.d(null, this);
  }
}
