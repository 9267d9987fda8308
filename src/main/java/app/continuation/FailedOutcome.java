package app.continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * An {@link Outcome} that always fails: every call rethrows the held throwable.
 */
public final class FailedOutcome implements Outcome {
  public final Throwable cause;

  /** Creates a failed outcome holding the given throwable. */
  public FailedOutcome(Throwable cause) {
    this.cause = cause;
  }

  @Override
  public final Object throwFailure(Object result, ContinuationImpl completion) {
    // Never returns normally; the declared return type only lets callers write throw.
    throw sneakyThrow(cause);
  }

  /** Throws any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type, so checked throwables pass without a throws clause.
    throw (T) thrown;
  }
}
