package app.continuation;

import static h2.a_2.COROUTINE_SUSPENDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class OperatorsTest {
  private final List<Object> emitted = new ArrayList<>();
  private final Outcome collector = (value, completion) -> {
    emitted.add(value);
    return null;
  };
  private final g3.b_2 unused = (error, completion) -> {
    throw new AssertionError();
  };
  private boolean cancelled;
  /** The continuation of the last call that suspended. */
  private i2.c_2 waiting;

  @Test
  public void forwardAllEmitsEveryElementThenCancels() {
    w2.g_2 channel = channel(elements(List.of("a", "b").iterator()));
    assertNull(Operators.forwardAll(collector, channel, true, null));
    assertEquals(List.of("a", "b"), emitted);
    assertTrue(cancelled);
  }

  @Test
  public void forwardAllGoesOnAfterEachSuspendingCall() {
    w2.b_2 suspending = new w2.b_2() {
      @Override
      public Object hasNext(g2.d_2 completion) {
        waiting = (i2.c_2) completion;
        return COROUTINE_SUSPENDED;
      }

      @Override
      public Object next(g2.d_2 completion) {
        waiting = (i2.c_2) completion;
        return COROUTINE_SUSPENDED;
      }
    };
    Outcome suspendingCollector = (value, completion) -> {
      emitted.add(value);
      waiting = completion;
      return COROUTINE_SUSPENDED;
    };
    assertSame(COROUTINE_SUSPENDED,
        Operators.forwardAll(suspendingCollector, channel(suspending), false, null));
    assertSame(COROUTINE_SUSPENDED, waiting.l(true));
    assertSame(COROUTINE_SUSPENDED, waiting.l("a"));
    assertEquals(List.of("a"), emitted);
    assertSame(COROUTINE_SUSPENDED, waiting.l(null));
    assertNull(waiting.l(false));
    assertFalse(cancelled);
  }

  @Test
  public void forwardAllCancelsWhenTheCollectorFails() {
    RuntimeException cause = new RuntimeException();
    w2.g_2 channel = channel(elements(List.of("a").iterator()));
    assertSame(cause, assertThrows(RuntimeException.class,
        () -> Operators.forwardAll(new FailedOutcome(cause), channel, true, null)));
    assertTrue(cancelled);
  }

  @Test
  public void collectIntoReturnsEveryValue() {
    Iterator<Object> values = List.<Object>of("a", "b").iterator();
    o2.n source = new o2.n() {
      @Override
      public Object hasNext(g2.d_2 completion) {
        return values.hasNext();
      }

      @Override
      public Object next() {
        return values.next();
      }
    };
    assertEquals(List.of("a", "b"), Operators.collectInto(source, null));
  }

  @Test
  public void collectIntoGoesOnAfterTheSourceSuspends() {
    o2.n source = new o2.n() {
      @Override
      public Object hasNext(g2.d_2 completion) {
        waiting = (i2.c_2) completion;
        return COROUTINE_SUSPENDED;
      }

      @Override
      public Object next() {
        return "a";
      }
    };
    assertSame(COROUTINE_SUSPENDED, Operators.collectInto(source, null));
    assertSame(COROUTINE_SUSPENDED, waiting.l(true));
    assertEquals(List.of("a"), waiting.l(false));
  }

  @Test
  public void catchErrorsReturnsNullWhenUpstreamEnds() {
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
    assertSame(cause, Operators.catchErrors(upstream, collector, handler, null));
    assertEquals(List.of(cause), emitted);
  }

  @Test
  public void catchErrorsLetsACollectorThrowableThrough() {
    RuntimeException cause = new RuntimeException();
    Source upstream = (into, completion) -> into.throwFailure("a", null);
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
      waiting = (i2.c_2) completion;
      return COROUTINE_SUSPENDED;
    };
    assertSame(COROUTINE_SUSPENDED, Operators.catchErrors(upstream, collector, handler, null));
    assertSame(cause, waiting.l(null));
  }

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

  private static w2.b_2 elements(Iterator<String> values) {
    return new w2.b_2() {
      @Override
      public Object hasNext(g2.d_2 completion) {
        return values.hasNext();
      }

      @Override
      public Object next(g2.d_2 completion) {
        return values.next();
      }
    };
  }
}
