// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the font
// config, holding its metadata loader.
package androidx.datastore.preferences.protobuf;

import emoji.MetadataLoader;

public final class j_2 {
    public final MetadataLoader b;

    public j_2(MetadataLoader b) {
        this.b = b;
    }
}
