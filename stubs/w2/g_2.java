// Stands in for the Kotlin coroutine runtime's ReceiveChannel.
package w2;

public interface g_2 {
  b_2 iterator();

  void cancel();
}
