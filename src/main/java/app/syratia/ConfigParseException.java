package app.syratia;

/** Thrown when a text cannot be parsed as targetClass. */
public final class ConfigParseException extends Exception {
    public final Class<?> targetClass;

    public ConfigParseException(final Class<?> targetClass, final String text) {
        super("Cannot parse \"" + text + "\" as " + targetClass.getSimpleName());
        this.targetClass = targetClass;
    }
}
