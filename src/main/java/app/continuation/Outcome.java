package app.continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** A collector's emit call, handed in by the library's caller. */
public interface Outcome {
  /** Takes one value; returns COROUTINE_SUSPENDED when it goes on later through completion. */
  Object throwFailure(Object result, ContinuationImpl completion);
}
