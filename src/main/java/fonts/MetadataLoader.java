/*
 * One-method contract for starting a font load that reports through a LoadCallback.
 */
package fonts;

public interface MetadataLoader {
    void load(LoadCallback callback);
}
