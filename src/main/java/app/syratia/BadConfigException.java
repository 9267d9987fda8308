package app.syratia;

/** Thrown when a configuration is malformed. */
public final class BadConfigException extends Exception {
    public BadConfigException(final Throwable cause) {
        super(cause);
    }
}
