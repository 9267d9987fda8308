package app.continuation;

public final class ResultContinuation extends i2.c_2 {
  public o2.n source;
  public j0.a_2 target;
  public Object result;
  public int label;

  public ResultContinuation(g2.d_2 completion) {
    super(completion);
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    // Sets the top bit of label, then re-enters collectInto with null as its first argument and
    // this object.
    this.label |= 0x80000000;
    return Operators.collectInto(null, this);
  }
}
