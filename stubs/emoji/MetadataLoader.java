// Stands in for the host part of the EmojiCompat library (not served on Maven Central): a loader of
// emoji font metadata.
package emoji;

import loading.LoaderCallback;

public interface MetadataLoader {
    void load(LoaderCallback callback);
}
