package app.continuation;

import static h2.a_2.COROUTINE_SUSPENDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import org.junit.Test;

public class ContinuationsTest {
  private static final Object VALUE = "value";
  private static final Object RETURNED = "returned";
  /** The continuation the owner was last re-entered with. */
  private g2.d_2 entered;

  @Test
  public void callerContinuationsReenterTheirOwnerWithTheTopBitSet() {
    SuspendCallContinuation call = new SuspendCallContinuation(this::owner, null);
    assertSame(RETURNED, resume(call));
    assertEquals(0x80000000, call.label);
    assertSame(VALUE, call.result);

    ValueContinuation value = new ValueContinuation(this::owner, null);
    assertSame(RETURNED, resume(value));
    assertEquals(0x80000000, value.label);
    assertSame(VALUE, value.result);

    BlockContinuation block = new BlockContinuation(this::owner, null);
    assertSame(RETURNED, resume(block));
    assertEquals(0x80000000, block.label);
    assertSame(VALUE, block.result);

    NestedContinuation nested = new NestedContinuation(this::owner, null);
    assertSame(RETURNED, resume(nested));
    assertEquals(0x80000000, nested.label);
    assertSame(VALUE, nested.result);

    DelegatingContinuation delegating = new DelegatingContinuation(this::owner, null);
    assertSame(RETURNED, resume(delegating));
    assertEquals(0x80000000, delegating.label);
    assertSame(VALUE, delegating.value);

    ChainedContinuation chained = new ChainedContinuation(this::owner, null);
    assertSame(RETURNED, resume(chained));
    assertEquals(0x80000000, chained.label);
    assertSame(VALUE, chained.right);

    // The value produce returns is dropped.
    StateMachineContinuation machine = new StateMachineContinuation(this::owner, null);
    assertSame(COROUTINE_SUSPENDED, resume(machine));
    assertEquals(0x80000000, machine.label);
    assertSame(VALUE, machine.result);
  }

  @Test
  public void failedOutcomeRethrowsItsCheckedCause() {
    IOException cause = new IOException();
    assertSame(cause,
        assertThrows(IOException.class, () -> new FailedOutcome(cause).throwFailure(null, null)));
  }

  /** Resumes continuation with VALUE and checks that it re-entered its owner. */
  private Object resume(i2.c_2 continuation) {
    Object returned = continuation.l(VALUE);
    assertSame(continuation, entered);
    return returned;
  }

  /** Stands for every owner: each is re-entered with null and its continuation. */
  private Object owner(Object value, g2.d_2 completion) {
    assertNull(value);
    entered = completion;
    return RETURNED;
  }
}
