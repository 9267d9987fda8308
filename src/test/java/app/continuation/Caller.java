package app.continuation;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** The continuation of a suspend function's caller; it keeps what it is resumed with. */
final class Caller implements Continuation<Object> {
  /** What this was resumed with; COROUTINE_SUSPENDED until then. */
  Object finished = COROUTINE_SUSPENDED;

  @Override
  public CoroutineContext getContext() {
    return EmptyCoroutineContext.INSTANCE;
  }

  @Override
  public void resumeWith(Object result) {
    finished = result;
  }
}
