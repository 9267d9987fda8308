// Stands in for the Kotlin runtime's Continuation: the type a suspend function is handed to go on
// with once it is done.
package g2;

public interface d_2 {
}
