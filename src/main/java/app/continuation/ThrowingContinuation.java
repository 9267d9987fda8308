package app.continuation;

public final class ThrowingContinuation extends i2.c_2 {
  public Object result;
  public Throwable error;
  public int label;

  public ThrowingContinuation(g2.d_2 completion) {
    super(completion);
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    // Sets the top bit of label, then re-enters catchErrors with three null arguments and this
    // object carrying the state.
    this.label |= 0x80000000;
    return Operators.catchErrors(null, null, null, this);
  }
}
