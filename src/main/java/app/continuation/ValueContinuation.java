package app.continuation;

public final class ValueContinuation extends i2.c_2 {
  public final g3.b_2 block;
  public y1.n pending;
  public Object result;
  public int label;

  public ValueContinuation(g3.b_2 block, g2.d_2 completion) {
    super(completion);
    this.block = block;
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    // Sets the top bit of label, then re-enters block with null as its first argument and this
    // object.
    this.label |= 0x80000000;
    return block.d(null, this);
  }
}
