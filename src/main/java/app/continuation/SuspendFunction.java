package app.continuation;

public interface SuspendFunction {
  /**
   * Implementations receive cont first and completion second, and return an untyped result.
   */
  Object execute(Outcome cont, g2.d_2 completion);
}
