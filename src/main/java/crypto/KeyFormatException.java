package crypto;

/** Thrown when a text is not a well-formed 32-byte key. */
public final class KeyFormatException extends Exception {
    public KeyFormatException(String message) {
        super(message);
    }
}
