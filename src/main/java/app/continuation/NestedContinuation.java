package app.continuation;

public final class NestedContinuation extends i2.c_2 {
  public final y1.n owner;
  public y1.n stage;
  public Object saved;
  public Object result;
  public int label;

  public NestedContinuation(y1.n owner, i2.c_2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object l(Object result) {
    this.result = result;
    // Sets the top bit of label, then re-enters owner.f with null as its first argument and this
    // object.
    this.label |= 0x80000000;
    return owner.f(null, this);
  }
}
