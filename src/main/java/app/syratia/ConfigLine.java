package app.syratia;

import java.util.Optional;
import java.util.regex.Pattern;

/** One "key = value" line. */
public final class ConfigLine {
    /** A comma with optional spaces around it. */
    public static final Pattern LIST_SEPARATOR = Pattern.compile("\\s*,\\s*");

    public final String key;
    public final String value;

    private ConfigLine(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /** Splits at the first '=' and trims both sides; empty when there is no '='. */
    public static Optional<ConfigLine> parse(final CharSequence line) {
        final String text = line.toString();
        final int equals = text.indexOf('=');
        if (equals == -1) return Optional.empty();
        return Optional.of(new ConfigLine(text.substring(0, equals).trim(), text.substring(equals + 1).trim()));
    }
}
