package app.continuation;

/** The type of StateMachineContinuation's step; nothing here calls it. */
public interface Step {
}
