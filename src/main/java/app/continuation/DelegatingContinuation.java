package app.continuation;

public final class DelegatingContinuation extends i2.c_2 {
  public final Source body;
  public Outcome next;
  public Object saved;
  public Object value;
  public int label;

  public DelegatingContinuation(Source body, g2.d_2 completion) {
    super(completion);
    this.body = body;
  }

  @Override
  public final Object l(Object value) {
    this.value = value;
    // Sets the top bit of label after storing value; body.start then gets null plus this object,
    // which holds the saved state.
    this.label |= 0x80000000;
    return body.start(null, this);
  }
}
