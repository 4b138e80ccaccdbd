/*
 * Asks the package manager for content providers that answer the emoji font action and, if any
 * exist, builds a content URI for the first provider's emoji.ttf. It then wraps a loader that
 * reads that URI through the context's content resolver.
 */
package support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import fonts.FontConfig;
import fonts.FontMetadataLoader;

import java.util.List;

public final class FontConfigFactory {
    public static final String ACTION = "androidx.content.action.LOAD_EMOJI_FONT";
    // The font file that a provider serves.
    public static final String FONT_FILE = "emoji.ttf";

    /** The font provider of this device, or null when it has none. */
    public static FontConfig create(Context context) {
        List<ResolveInfo> providers = context.getPackageManager().queryIntentContentProviders(new Intent(ACTION), 0);
        if (providers.isEmpty()) {
            return null;
        }
        // Only the first match is used when several providers answer; their order is the one the
        // package manager returns.
        Uri font = new Uri.Builder().scheme("content").authority(providers.get(0).providerInfo.authority).appendPath(FONT_FILE).build();
        return new FontConfig(new FontMetadataLoader(context.getContentResolver(), font));
    }
}
