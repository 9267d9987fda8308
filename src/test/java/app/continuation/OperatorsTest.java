/*
 * Drives the three Operators functions in two ways. On the direct path the completion is null and
 * nothing suspends. On the stepwise path a fake returns COROUTINE_SUSPENDED after storing its
 * completion in waiting, and resume feeds the next result to that continuation, which re-enters
 * the operator with the top bit set. Each step's return shows whether the operator suspended again
 * or finished and resumed caller.
 */
package app.continuation;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.junit.Test;

public class OperatorsTest {
  private final List<Object> emitted = new ArrayList<>();
  /**
   * Never suspends: it records each value and returns null.
   */
  private final Outcome collector = (value, completion) -> {
    emitted.add(value);
    return null;
  };
  /**
   * Fails the test if catchErrors ever calls it.
   */
  private final g3.b_2 unused = (error, completion) -> {
    throw new AssertionError();
  };
  private boolean cancelled;
  /** The continuation of the last call that suspended. */
  private ContinuationImpl waiting;
  private final Caller caller = new Caller();

  @Test
  public void forwardAllEmitsEveryElementThenCancels() {
    w2.g_2 channel = channel(elements(List.of("a", "b").iterator()));
    // Nothing suspends, so forwardAll runs to its end in one call and returns null directly.
    assertNull(Operators.forwardAll(collector, channel, true, null));
    assertEquals(List.of("a", "b"), emitted);
    assertTrue(cancelled);
  }

  @Test
  public void forwardAllGoesOnAfterEachSuspendingCall() {
    // Both calls suspend and leave their completion in waiting, for resume to answer.
    w2.b_2 suspending = new w2.b_2() {
      @Override
      public Object hasNext(Continuation completion) {
        waiting = (ContinuationImpl) completion;
        return COROUTINE_SUSPENDED;
      }

      @Override
      public Object next(Continuation completion) {
        waiting = (ContinuationImpl) completion;
        return COROUTINE_SUSPENDED;
      }
    };
    Outcome suspendingCollector = (value, completion) -> {
      emitted.add(value);
      waiting = completion;
      return COROUTINE_SUSPENDED;
    };
    // Trace: forwardAll suspends at hasNext (label 1). resume(true) calls next, which suspends
    // (label 2). resume("a") emits "a", and the collector suspends (label 3). resume(null) loops
    // back to hasNext, which suspends. resume(false) breaks the loop, so null reaches caller.
    assertSame(COROUTINE_SUSPENDED,
        Operators.forwardAll(suspendingCollector, channel(suspending), false, caller));
    assertSame(COROUTINE_SUSPENDED, resume(true));
    assertSame(COROUTINE_SUSPENDED, resume("a"));
    assertEquals(List.of("a"), emitted);
    assertSame(COROUTINE_SUSPENDED, resume(null));
    assertNull(resume(false));
    // consume is false, so the channel is left alone even after the loop ends.
    assertFalse(cancelled);
  }

  @Test
  public void forwardAllCancelsWhenTheCollectorFails() {
    RuntimeException cause = new RuntimeException();
    w2.g_2 channel = channel(elements(List.of("a").iterator()));
    // The collector's throw passes through forwardAll's catch, which cancels because consume is
    // true and then rethrows the same object.
    assertSame(cause, assertThrows(RuntimeException.class,
        () -> Operators.forwardAll(new FailedOutcome(cause), channel, true, null)));
    assertTrue(cancelled);
  }

  @Test
  public void collectIntoReturnsEveryValue() {
    Iterator<Object> values = List.<Object>of("a", "b").iterator();
    o2.n source = new o2.n() {
      @Override
      public Object hasNext(Continuation completion) {
        return values.hasNext();
      }

      @Override
      public Object next() {
        return values.next();
      }
    };
    // hasNext answers directly with a Boolean, so the list comes back without any suspension.
    assertEquals(List.of("a", "b"), Operators.collectInto(source, null));
  }

  @Test
  public void collectIntoGoesOnAfterTheSourceSuspends() {
    o2.n source = new o2.n() {
      @Override
      public Object hasNext(Continuation completion) {
        waiting = (ContinuationImpl) completion;
        return COROUTINE_SUSPENDED;
      }

      @Override
      public Object next() {
        return "a";
      }
    };
    // Trace: hasNext suspends (label 1). resume(true) adds next()'s "a", loops back into hasNext
    // and suspends again. resume(false) returns the list, which reaches caller.
    assertSame(COROUTINE_SUSPENDED, Operators.collectInto(source, caller));
    assertSame(COROUTINE_SUSPENDED, resume(true));
    assertEquals(List.of("a"), resume(false));
  }

  @Test
  public void catchErrorsReturnsNullWhenUpstreamEnds() {
    // Emits through catchErrors' wrapping collector, which forwards to collector and returns its
    // null.
    Source upstream = (into, completion) -> into.throwFailure("a", null);
    assertNull(Operators.catchErrors(upstream, collector, unused, null));
    assertEquals(List.of("a"), emitted);
  }

  @Test
  public void catchErrorsHandsAnUpstreamThrowableToTheHandler() {
    RuntimeException cause = new RuntimeException();
    Source upstream = (into, completion) -> {
      throw cause;
    };
    g3.b_2 handler = (error, completion) -> emitted.add(error);
    // The handler returns add's Boolean rather than COROUTINE_SUSPENDED, so catchErrors returns
    // the throwable itself.
    assertSame(cause, Operators.catchErrors(upstream, collector, handler, null));
    assertEquals(List.of(cause), emitted);
  }

  @Test
  public void catchErrorsLetsACollectorThrowableThrough() {
    RuntimeException cause = new RuntimeException();
    Source upstream = (into, completion) -> into.throwFailure("a", null);
    // The wrapper has recorded the collector's throwable, so catchErrors rethrows it instead of
    // calling unused.
    assertSame(cause, assertThrows(RuntimeException.class, () -> Operators.catchErrors(
        upstream, new FailedOutcome(cause), unused, null)));
  }

  @Test
  public void catchErrorsGoesOnAfterTheHandlerSuspends() {
    RuntimeException cause = new RuntimeException();
    Source upstream = (into, completion) -> {
      throw cause;
    };
    g3.b_2 handler = (error, completion) -> {
      waiting = (ContinuationImpl) completion;
      return COROUTINE_SUSPENDED;
    };
    // The handler suspends with label 2 and the error saved; resume(null) re-enters at the default
    // case, which returns that error to caller.
    assertSame(COROUTINE_SUSPENDED, Operators.catchErrors(upstream, collector, handler, caller));
    assertSame(cause, resume(null));
  }

  /** Resumes the waiting continuation with value; gives what reached the caller, if anything. */
  private Object resume(Object value) {
    // Needs waiting to have been set by an earlier suspension.
    waiting.resumeWith(value);
    return caller.finished;
  }

  /**
   * Returns the given iterator and records cancel() in cancelled.
   */
  private w2.g_2 channel(w2.b_2 iterator) {
    return new w2.g_2() {
      @Override
      public w2.b_2 iterator() {
        return iterator;
      }

      @Override
      public void cancel() {
        cancelled = true;
      }
    };
  }

  /**
   * Never suspends: each call answers at once from values.
   */
  private static w2.b_2 elements(Iterator<String> values) {
    return new w2.b_2() {
      @Override
      public Object hasNext(Continuation completion) {
        return values.hasNext();
      }

      @Override
      public Object next(Continuation completion) {
        return values.next();
      }
    };
  }
}
