/*
 * Checks that each kind of caller continuation, when resumed, re-enters its owner with itself as
 * completion. It also checks that the label is left with its top bit set and that the resumed
 * value is stored. One owner method serves every continuation and records which one it got. A
 * second test checks that FailedOutcome throws its checked cause unwrapped.
 */
package app.continuation;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.junit.Test;

public class ContinuationsTest {
  private static final Object VALUE = "value";
  private static final Object RETURNED = "returned";
  /** The continuation the owner was last re-entered with. */
  private Continuation entered;
  private final Caller caller = new Caller();

  @Test
  public void callerContinuationsReenterTheirOwnerWithTheTopBitSet() {
    // Each block resumes with VALUE and checks three things: owner's RETURNED reached caller,
    // label is 0x80000000 (top bit set, label 0), and VALUE sits in the field the continuation
    // keeps it in.
    SuspendCallContinuation call = new SuspendCallContinuation(this::owner, caller);
    assertSame(RETURNED, resume(call));
    assertEquals(0x80000000, call.label);
    assertSame(VALUE, call.result);

    ValueContinuation value = new ValueContinuation(this::owner, caller);
    assertSame(RETURNED, resume(value));
    assertEquals(0x80000000, value.label);
    assertSame(VALUE, value.result);

    BlockContinuation block = new BlockContinuation(this::owner, caller);
    assertSame(RETURNED, resume(block));
    assertEquals(0x80000000, block.label);
    assertSame(VALUE, block.result);

    // This one and ChainedContinuation take a ContinuationImpl as completion; callerFrame passes
    // RETURNED on, so it still reaches caller.
    NestedContinuation nested = new NestedContinuation(this::owner, callerFrame());
    assertSame(RETURNED, resume(nested));
    assertEquals(0x80000000, nested.label);
    assertSame(VALUE, nested.result);

    DelegatingContinuation delegating = new DelegatingContinuation(this::owner, caller);
    assertSame(RETURNED, resume(delegating));
    assertEquals(0x80000000, delegating.label);
    // DelegatingContinuation keeps the result in value, and ChainedContinuation keeps it in right.
    assertSame(VALUE, delegating.value);

    ChainedContinuation chained = new ChainedContinuation(this::owner, callerFrame());
    assertSame(RETURNED, resume(chained));
    assertEquals(0x80000000, chained.label);
    assertSame(VALUE, chained.right);

    // The value produce returns is dropped.
    StateMachineContinuation machine = new StateMachineContinuation(this::owner, caller);
    // caller.finished keeps the COROUTINE_SUSPENDED that resume put there, so caller was never
    // resumed.
    assertSame(COROUTINE_SUSPENDED, resume(machine));
    assertEquals(0x80000000, machine.label);
    assertSame(VALUE, machine.result);
  }

  @Test
  public void failedOutcomeRethrowsItsCheckedCause() {
    IOException cause = new IOException();
    // Outcome.throwFailure declares no checked exception, yet the IOException comes out as the
    // same object.
    assertSame(cause,
        assertThrows(IOException.class, () -> new FailedOutcome(cause).throwFailure(null, null)));
  }

  /** Resumes continuation with VALUE and checks that it re-entered its owner. */
  private Object resume(ContinuationImpl continuation) {
    // Reset first, so a value left from an earlier resume can't pass for this one.
    caller.finished = COROUTINE_SUSPENDED;
    // resumeWith runs invokeSuspend, which calls owner; a return that isn't COROUTINE_SUSPENDED
    // completes the continuation and resumes its completion chain down to caller.
    continuation.resumeWith(VALUE);
    assertSame(continuation, entered);
    return caller.finished;
  }

  /** A caller that is itself a suspend function's continuation; it hands the result on. */
  private ContinuationImpl callerFrame() {
    return new ContinuationImpl(caller) {
      @Override
      protected Object invokeSuspend(Object result) {
        return result;
      }
    };
  }

  /** Stands for every owner: each is re-entered with null and its continuation. */
  private Object owner(Object value, Continuation completion) {
    // Owners are re-entered with null; the resumed value is in the continuation's field instead.
    assertNull(value);
    entered = completion;
    return RETURNED;
  }
}
