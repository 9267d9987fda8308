package y3;

/** Thrown when a text is not a well-formed 32-byte key. */
public final class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
