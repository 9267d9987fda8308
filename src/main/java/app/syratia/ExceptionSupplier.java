package app.syratia;

import java.util.function.Supplier;

/** Supplies the exception that orElseThrow throws; kind 0, the only one in use, is a bad config. */
public final class ExceptionSupplier implements Supplier<BadConfigException> {
    public final int kind;

    public ExceptionSupplier(final int kind) {
        this.kind = kind;
    }

    @Override
    public final BadConfigException get() {
        return new BadConfigException(null);
    }
}
