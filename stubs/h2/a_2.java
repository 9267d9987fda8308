// Stands in for the Kotlin runtime's CoroutineSingletons: COROUTINE_SUSPENDED is what a suspend
// function returns when it will go on later through its continuation.
package h2;

public enum a_2 {
  COROUTINE_SUSPENDED
}
