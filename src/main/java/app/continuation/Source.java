package app.continuation;

import kotlin.coroutines.Continuation;

public interface Source {
  /** Hands every value to collector's emit; a suspend call. */
  Object start(Outcome collector, Continuation completion);
}
