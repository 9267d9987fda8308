// Stands in for the Kotlin runtime's ContinuationImpl, the base of a compiled suspend function's
// continuation; l is its invokeSuspend.
package i2;

public abstract class c_2 implements g2.d_2 {
  public c_2(g2.d_2 completion) {
  }

  /** Resumes the suspend function with the result of the call it waited for. */
  public abstract Object l(Object result);
}
