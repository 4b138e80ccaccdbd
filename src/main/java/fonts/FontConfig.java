/*
 * Wraps the loader that FontConfigFactory builds for the provider it finds.
 */
package fonts;

/** A device's emoji font provider, with the loader that reads its font. */
public final class FontConfig {
    public final MetadataLoader loader;

    public FontConfig(MetadataLoader loader) {
        this.loader = loader;
    }
}
