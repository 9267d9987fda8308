// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the
// metadata loader that loads from a font provider.
package emoji;

import java.util.concurrent.Executor;

import loading.LoaderCallback;

public final class FontMetadataLoader implements MetadataLoader {
    public final Object lock = new Object();
    public Executor executor;

    private final String authority;

    public FontMetadataLoader(String authority) {
        this.authority = authority;
    }

    @Override
    public void load(LoaderCallback callback) {
        // Reports, on the executor, the provider authority it loads from.
        synchronized (lock) {
            executor.execute(() -> callback.onLoaded(authority));
        }
    }
}
