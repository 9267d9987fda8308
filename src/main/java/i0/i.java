package i0;

/** Thrown when a configuration is malformed. */
public final class i extends Exception {
    public i(final Throwable cause) {
        super(cause);
    }
}
