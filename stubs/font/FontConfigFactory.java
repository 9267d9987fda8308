// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the factory
// that finds the system emoji font provider.
package font;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import emoji.FontMetadataLoader;

public final class FontConfigFactory {
    /** Returns null unless a system app provides the emoji font. */
    public static FontConfig create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            if ((provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new FontConfig(new FontMetadataLoader(provider.authority));
            }
        }
        return null;
    }
}
