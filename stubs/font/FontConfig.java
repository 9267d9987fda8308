// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the font
// config, holding its metadata loader.
package font;

import emoji.MetadataLoader;

public final class FontConfig {
    public final MetadataLoader metadataLoader;

    public FontConfig(MetadataLoader metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
