package app.continuation;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;

import kotlin.coroutines.Continuation;

/**
 * Suspendable functions in the shape compiled Kotlin gives them: a completion that is the
 * function's own continuation with the label's top bit set means "go on"; the bit is cleared and
 * the work resumes from the label, with the state in the continuation's fields. Any other
 * completion starts afresh at label 0. Wherever a call returns COROUTINE_SUSPENDED, so does the
 * function; the continuation's invokeSuspend() later brings the awaited result back in.
 */
public final class Operators {
  /**
   * Hands each element of channel to collector's emit and returns null. With consume, cancels the
   * channel once done or failed.
   */
  public static Object forwardAll(
      Outcome collector, w2.g_2 channel, boolean consume, Continuation completion) {
    AwaitContinuation cont;
    if (completion instanceof AwaitContinuation
        && (((AwaitContinuation) completion).label & 0x80000000) != 0) {
      cont = (AwaitContinuation) completion;
      cont.label &= 0x7fffffff;
    } else {
      cont = new AwaitContinuation(completion);
    }
    Object value = cont.result;
    // The label to go on from: 0 at the start, 1 after hasNext, 2 after next, 3 after the emit.
    int at = cont.label;
    try {
      if (at == 0) {
        cont.context = collector;
        cont.state = channel;
        cont.flag = consume;
        cont.step = channel.iterator();
      }
      // Each turn past the first starts over at hasNext.
      for (;; at = 0) {
        if (at == 0) {
          cont.label = 1;
          value = cont.step.hasNext(cont);
          if (value == COROUTINE_SUSPENDED) return value;
        }
        if (at <= 1) {
          if (!(Boolean) value) break;
          cont.label = 2;
          value = cont.step.next(cont);
          if (value == COROUTINE_SUSPENDED) return value;
        }
        if (at <= 2) {
          cont.label = 3;
          value = cont.context.throwFailure(value, cont);
          if (value == COROUTINE_SUSPENDED) return value;
        }
      }
    } catch (Throwable e) {
      if (cont.flag) cont.state.cancel();
      throw e;
    }
    if (cont.flag) cont.state.cancel();
    return null;
  }

  /** Reads every value of source into a new list and returns the list. */
  public static Object collectInto(o2.n source, Continuation completion) {
    ResultContinuation cont;
    if (completion instanceof ResultContinuation
        && (((ResultContinuation) completion).label & 0x80000000) != 0) {
      cont = (ResultContinuation) completion;
      cont.label &= 0x7fffffff;
    } else {
      cont = new ResultContinuation(completion);
    }
    Object more = cont.result;
    // The label to go on from: 0 at the start, 1 after hasNext.
    int at = cont.label;
    if (at == 0) {
      cont.source = source;
      cont.target = new j0.a_2();
    }
    for (;; at = 0) {
      if (at == 0) {
        cont.label = 1;
        more = cont.source.hasNext(cont);
        if (more == COROUTINE_SUSPENDED) return more;
      }
      if (!(Boolean) more) return cont.target;
      cont.target.add(cont.source.next());
    }
  }

  /**
   * Runs upstream into collector. A throwable from upstream is kept in the continuation's error,
   * handed to handler and returned; one from the collector goes on up. Returns null when upstream
   * ends without one.
   */
  public static Object catchErrors(
      Source upstream, Outcome collector, g3.b_2 handler, Continuation completion) {
    ThrowingContinuation cont;
    if (completion instanceof ThrowingContinuation
        && (((ThrowingContinuation) completion).label & 0x80000000) != 0) {
      cont = (ThrowingContinuation) completion;
      cont.label &= 0x7fffffff;
    } else {
      cont = new ThrowingContinuation(completion);
    }
    switch (cont.label) {
      case 0:
        // Marks what the collector throws, so that it is told from what upstream throws.
        Throwable[] fromCollector = new Throwable[1];
        Outcome marking = (value, next) -> {
          try {
            return collector.throwFailure(value, next);
          } catch (Throwable e) {
            fromCollector[0] = e;
            throw e;
          }
        };
        try {
          cont.label = 1;
          if (upstream.start(marking, cont) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
          return null;
        } catch (Throwable e) {
          if (e == fromCollector[0]) throw e;
          cont.error = e;
          cont.label = 2;
          if (handler.d(e, cont) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED;
          return e;
        }
      case 1:
        // Upstream went on and ended.
        return null;
      default:
        // The handler went on and ended.
        return cont.error;
    }
  }
}
