// Stands in for a Kotlin coroutine runtime type that StateMachineContinuation holds as its buffer;
// nothing here calls it.
package u2;

public interface b1_2 {
}
